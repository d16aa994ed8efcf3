#!/usr/bin/env python3
"""Android part of the Maven build: unpacks the AARs, merges their classes, runs Debian's aapt
and writes the R classes. Arguments: target dir, antrun plugin class path, framework-res.apk."""
import os, re, shutil, subprocess, sys, zipfile

target, plugin_cp, framework = sys.argv[1:4]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
aars_dir = os.path.join(target, 'aars')
classes = {s: os.path.join(target, 'android-classes', s) for s in ('main', 'test')}
cp = [p for p in plugin_cp.split(os.pathsep) if p]
extensions = next(p for p in cp if 'kotlin-android-extensions' in p)
jarjar_cp = os.pathsep.join(p for p in cp if p != extensions)

SUPPORT_RULES = """rule android.support.annotation.** androidx.annotation.@1
rule android.support.v4.view.NestedScrollingChild* androidx.core.view.NestedScrollingChild@1
rule android.support.v4.view.NestedScrollingParent* androidx.core.view.NestedScrollingParent@1
rule android.support.v4.view.ScrollingView* androidx.core.view.ScrollingView@1
rule android.support.v4.view.ViewCompat** androidx.core.view.ViewCompat@1
rule android.support.v4.view.ViewPager** androidx.viewpager.widget.ViewPager@1
rule android.support.v4.widget.NestedScrollView** androidx.core.widget.NestedScrollView@1
rule android.support.v4.content.ContextCompat** androidx.core.content.ContextCompat@1
rule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1
rule android.support.design.widget.AppBarLayout** com.google.android.material.appbar.AppBarLayout@1
rule android.support.design.widget.CoordinatorLayout** androidx.coordinatorlayout.widget.CoordinatorLayout@1
"""


def jarjar(rules, src, dst):
    rules_file = dst + '.rules'
    with open(rules_file, 'w') as f:
        f.write(rules)
    subprocess.run(['java', '-cp', jarjar_cp, 'org.pantsbuild.jarjar.Main', 'process', rules_file, src, dst],
                   check=True)


def read_list(name):
    with open(os.path.join(target, 'cp', name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack(aar):
    out = os.path.join(aars_dir, os.path.basename(aar)[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
    return out


def merge(jar, into):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            # Kotlin finds an AAR's top-level functions (core-ktx's isVisible) through its .kotlin_module
            if n.endswith('.class') and not n.startswith('META-INF/') or n.endswith('.kotlin_module'):
                z.extract(n, into)


def fix_res(src, dst):
    """aapt 1 does not read some aapt2 syntax: rewrite it in a copy."""
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(src, dst)
    for d, _, files in os.walk(dst):
        for fn in files:
            if not fn.endswith('.xml'):
                continue
            p = os.path.join(d, fn)
            text = open(p, encoding='utf-8').read()
            if os.path.basename(d).startswith('values'):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:)', r'<attr \1', new)
                new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            else:
                new = text.replace('"@id/', '"@+id/')
            if new != text:
                open(p, 'w', encoding='utf-8').write(new)


main_aars = read_list('main-aars.txt')
# The merged classes are kept while the library lists stay the same.
stamp = os.path.join(target, 'android-classes', 'stamp')
libs_key = repr((main_aars, read_list('test-aars.txt'), open(__file__).read()))
merged = os.path.isfile(stamp) and open(stamp).read() == libs_key
if not merged:
    for d in classes.values():
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    jarjar('rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1\n', extensions,
           os.path.join(target, 'kotlin-android-extensions.jar'))
res_dirs, r_txts = [], []
for scope, aars in (('main', main_aars), ('test', [a for a in read_list('test-aars.txt') if a not in main_aars])):
    for aar in aars:
        out = unpack(aar)
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for jar in jars:
            if merged or not os.path.isfile(jar):
                continue
            if 'refresh-layout-kernel' in aar:
                fixed = jar[:-4] + '-androidx.jar'
                jarjar(SUPPORT_RULES, jar, fixed)
                jar = fixed
            merge(jar, classes[scope])
        if scope == 'main':
            if os.path.isdir(os.path.join(out, 'res')):
                fix_res(os.path.join(out, 'res'), os.path.join(out, 'res-aapt1'))
                res_dirs.append(os.path.join(out, 'res-aapt1'))
            if os.path.isfile(os.path.join(out, 'R.txt')):
                r_txts.append(out)

gen = os.path.join(target, 'generated-r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
fix_res(os.path.join(root, 'src/main/res'), os.path.join(target, 'res-app'))
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(root, 'src/main/AndroidManifest.xml'),
       '-I', framework, '-S', os.path.join(target, 'res-app')]
for r in res_dirs:
    cmd += ['-S', r]
if os.path.isdir(os.path.join(root, 'src/main/assets')):
    cmd += ['-A', os.path.join(root, 'src/main/assets')]
cmd += ['-J', gen, '--output-text-symbols', target, '-F', os.path.join(target, 'app-resources.apk')]
subprocess.run(cmd, check=True)

ids = {}
for line in open(os.path.join(target, 'R.txt')):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    ids[(typ, name)] = (kind, value)
packages = {}
for out in r_txts:
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()).group(1)
    if pkg == 'com.tellerel.core':
        continue
    syms = packages.setdefault(pkg, {})
    for line in open(os.path.join(out, 'R.txt')):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4:
            kind, typ, name, value = parts
            syms[(typ, name)] = ids.get((typ, name), (kind, value))
for pkg, syms in packages.items():
    d = os.path.join(gen, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    by_type = {}
    for (typ, name), (kind, value) in sorted(syms.items()):
        by_type.setdefault(typ, []).append('    public static %s %s = %s;' % (kind, name, value))
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('package %s;\npublic final class R {\n' % pkg)
        for typ, lines in by_type.items():
            f.write('  public static final class %s {\n%s\n  }\n' % (typ, '\n'.join(lines)))
        f.write('}\n')
sources = [os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs if f.endswith('.java')]
subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-d', classes['main']] + sources,
               check=True)
open(stamp, 'w').write(libs_key)
