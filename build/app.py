# Prepares the app module's sources (run by Maven from the project root in generate-sources):
#  1. TARGET/included-src: links to the sources that build/sources.txt names (src/main/java/... and stubs/<name>/...);
#     a line "-path" leaves that file or folder out.
#  2. the merged manifest (the app's, plus the libraries' permissions and components), linked with every library's
#     res/ by Debian's aapt into TARGET/resources.apk and the app's R; each library's R from its own R.txt names with
#     the merged values; BuildConfig.
#  3. the kotlinx.android.synthetic stand-in, made from the layouts that the included sources import: for layout L, package
#     kotlinx.android.synthetic.main.L with one property per id on Activity, Fragment and Dialog, and
#     kotlinx.android.synthetic.main.L.view with one on View, typed by the view's tag.
#  4. TARGET/robolectric/com/android/tools/test_config.properties for Robolectric's binary resource mode.
# Usage: python3 build/app.py TARGET LIBRARY_RES_DIR ANDROID_JAR_TO_LINK_AGAINST [SOURCE_LIST]
import os, re, sys, shutil, subprocess
import xml.etree.ElementTree as ET

target, lib_res, android_jar = [os.path.abspath(a) for a in sys.argv[1:4]]
root = os.getcwd()
PKG = 'com.valretro.app'
A = '{http://schemas.android.com/apk/res/android}'


def tree(path):
    if os.path.isfile(path):
        yield path
    for dp, _, fs in os.walk(path):
        for f in sorted(fs):
            yield os.path.join(dp, f)


# 1. included sources
inc = os.path.join(target, 'included-src')
shutil.rmtree(inc, ignore_errors=True)
wanted, left_out = {}, []
for line in open(sys.argv[4] if len(sys.argv) > 4 else os.path.join(root, 'build', 'sources.txt')):
    line = line.split('#')[0].strip()
    if line.startswith('-'):
        left_out.append(os.path.normpath(line[1:].strip()))
    elif line:
        base = 'src/main/java' if line.startswith('src/main/java') else '/'.join(line.split('/')[:2])
        for f in tree(line):
            if f.endswith(('.kt', '.java')):
                wanted[os.path.normpath(f)] = os.path.relpath(f, base)
for f, rel in wanted.items():
    if any(f == x or f.startswith(x + '/') for x in left_out):
        continue
    dst = os.path.join(inc, rel)
    os.makedirs(os.path.dirname(dst), exist_ok=True)
    os.symlink(os.path.join(root, f), dst)

# 2. manifest, resources, R
libs = [l.split() for l in open(os.path.join(lib_res, 'libraries.txt')) if l.strip()]
aar_dir = os.path.join(os.path.dirname(lib_res), 'aar')
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', 'http://schemas.android.com/tools')
manifest = ET.parse(os.path.join(root, 'src/main/AndroidManifest.xml'))
app_el = manifest.getroot().find('application')
names = {e.get(A + 'name') for e in manifest.getroot().iter()}
for a in sorted(os.listdir(aar_dir)):
    lib = ET.parse(os.path.join(aar_dir, a, 'AndroidManifest.xml')).getroot()
    for e in list(lib.findall('uses-permission')) + [(c, 1) for l in lib.findall('application') for c in l]:
        e, into = (e[0], app_el) if isinstance(e, tuple) else (e, manifest.getroot())
        same = [x for x in into if x.tag == e.tag and x.get(A + 'name') == e.get(A + 'name')]
        if same:  # one component declared by several libraries: its meta-data add up
            have = {m.get(A + 'name') for m in same[0]}
            same[0].extend(m for m in e if m.get(A + 'name') not in have)
            continue
        if e.get(A + 'name') in names or e.tag in ('uses-library', 'profileable'):
            continue
        names.add(e.get(A + 'name'))
        for x in e.iter():
            for k in [k for k in x.attrib if k.startswith('{http://schemas.android.com/tools}')]:
                del x.attrib[k]
        into.insert(0, e) if into is manifest.getroot() else into.append(e)
merged = os.path.join(target, 'AndroidManifest.xml')
os.makedirs(target, exist_ok=True)
text = ET.tostring(manifest.getroot(), encoding='unicode').replace('${applicationId}', PKG)
open(merged, 'w', encoding='utf-8').write('<?xml version="1.0" encoding="utf-8"?>\n' + text)

gen_r = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen_r, ignore_errors=True)
os.makedirs(gen_r)
symbols = os.path.join(target, 'r-txt')
os.makedirs(symbols, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '-J', gen_r, '-M', merged, '-S', os.path.join(root, 'src/main/res')]
for n, _ in libs:
    cmd += ['-S', os.path.join(lib_res, n, 'res')]
cmd += ['--auto-add-overlay', '-I', android_jar, '-F', os.path.join(target, 'resources.apk'),
        '--output-text-symbols', symbols]
if os.path.isdir(os.path.join(root, 'src/main/assets')):
    cmd += ['-A', os.path.join(root, 'src/main/assets')]
subprocess.run(cmd, check=True)

values = {}
for line in open(os.path.join(symbols, 'R.txt')):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    values[(typ, name)] = (kind, value)
by_pkg = {}
for n, pkg in libs:
    rtxt = os.path.join(lib_res, n, 'R.txt')
    if pkg != PKG and os.path.exists(rtxt):
        for line in open(rtxt):
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in values:
                by_pkg.setdefault(pkg, set()).add((parts[1], parts[2]))
for pkg, entries in by_pkg.items():
    out = ['package %s;\n\npublic final class R {' % pkg]
    for typ in sorted({t for t, _ in entries}):
        out.append('  public static final class %s {' % typ)
        for t, name in sorted(entries):
            if t == typ:
                kind, value = values[(t, name)]
                out.append('    public static %s %s = %s;' % (kind, name, value.replace('{', 'new int[] {')))
        out.append('  }')
    out.append('}\n')
    d = os.path.join(gen_r, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(out))
open(os.path.join(gen_r, *PKG.split('.'), 'BuildConfig.java'), 'w').write(
    'package %s;\n\npublic final class BuildConfig {\n  public static final boolean DEBUG = false;\n}\n' % PKG)

# 3. kotlinx.android.synthetic stand-in
syn = os.path.join(target, 'generated-sources', 'synthetic')
shutil.rmtree(syn, ignore_errors=True)
SPECIAL = {'View': 'android.view.View', 'ViewStub': 'android.view.ViewStub', 'SurfaceView': 'android.view.SurfaceView',
           'TextureView': 'android.view.TextureView', 'WebView': 'android.webkit.WebView',
           'include': 'android.view.View', 'fragment': 'android.view.View', 'merge': 'android.view.View'}
layouts = {}
for d in sorted(os.listdir(os.path.join(root, 'src/main/res'))):
    if d.startswith('layout'):
        for f in sorted(os.listdir(os.path.join(root, 'src/main/res', d))):
            ids = layouts.setdefault(f[:-4], {})
            for e in ET.parse(os.path.join(root, 'src/main/res', d, f)).getroot().iter():
                m = re.match(r'@\+?id/(\w+)$', e.get(A + 'id') or '')
                if m and m.group(1) not in ids:
                    tag = e.get('class') if e.tag == 'view' else e.tag
                    ids[m.group(1)] = SPECIAL.get(tag, tag if '.' in tag else 'android.widget.' + tag)
imported = set()
for f in wanted:
    imported.update(re.findall(r'kotlinx\.android\.synthetic\.main\.(\w+)', open(f, encoding='utf-8').read()))
GENERIC = {'com.valretro.app.view.camera.GraphicOverlay': 'com.valretro.app.view.camera.GraphicOverlay<com.valretro.app.view.camera.BarcodeGraphic>'}
for layout, ids in layouts.items():
    if layout not in imported:
        continue
    d = os.path.join(syn, 'kotlinx', 'android', 'synthetic', 'main', layout)
    os.makedirs(os.path.join(d, 'view'), exist_ok=True)
    main = ['package kotlinx.android.synthetic.main.%s\n\nimport %s.R\n' % (layout, PKG),
            '// as the plugin did, a fragment whose view is gone answers null\n'
            '@Suppress("UNCHECKED_CAST") private fun <T> viewOrNull(view: android.view.View?) = view as T\n']
    view = ['package kotlinx.android.synthetic.main.%s.view\n\nimport %s.R\n' % (layout, PKG)]
    for i, t in ids.items():
        t = GENERIC.get(t, t)
        main.append('val android.app.Activity.%s: %s get() = findViewById(R.id.%s)' % (i, t, i))
        main.append('val androidx.fragment.app.Fragment.%s: %s get() = viewOrNull(view?.findViewById<android.view.View>(R.id.%s))' % (i, t, i))
        main.append('val android.app.Dialog.%s: %s get() = findViewById(R.id.%s)' % (i, t, i))
        view.append('val android.view.View.%s: %s get() = findViewById(R.id.%s)' % (i, t, i))
    open(os.path.join(d, 'Synthetic.kt'), 'w').write('\n'.join(main) + '\n')
    open(os.path.join(d, 'view', 'Synthetic.kt'), 'w').write('\n'.join(view) + '\n')

# 4. Robolectric's test config
cfg = os.path.join(target, 'robolectric', 'com', 'android', 'tools')
os.makedirs(cfg, exist_ok=True)
open(os.path.join(cfg, 'test_config.properties'), 'w').write(
    'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n'
    % (os.path.join(target, 'resources.apk'), merged, os.path.join(root, 'src/main/assets'), PKG))
