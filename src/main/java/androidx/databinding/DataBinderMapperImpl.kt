/*
 * Loaded by DataBindingUtil under this class name; merges in this app's layout-to-binding mapper.
 */
package androidx.databinding

/**
 * @Description: DataBindingUtil 按此类名加载的映射（代替数据绑定编译器生成的代码），合并本应用的映射
 */
class DataBinderMapperImpl : MergedDataBinderMapper() {
    init {
        addMapper(com.tellerel.core.DataBinderMapperImpl())
    }
}
