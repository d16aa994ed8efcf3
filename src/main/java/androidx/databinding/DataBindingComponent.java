package androidx.databinding;

/**
 * @Description: 数据绑定组件（数据绑定编译器本该生成的空接口；本应用不使用绑定适配器）
 */
public interface DataBindingComponent {
}
