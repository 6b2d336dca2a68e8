# Unpacks the AARs (TARGET/aars/*.aar, copied there by Maven) into TARGET/aar/<name>/ and merges them for the build: their classes.jar and libs/*.jar into TARGET/classes (Maven
# puts no AAR on a class path), and their res/ rewritten so that Debian's aapt v1 accepts it into TARGET/res/NNN/res,
# listed in TARGET/res/libraries.txt as "NNN package" (package from the AAR's manifest, R.txt beside it).
import os, re, sys, shutil, zipfile

target = sys.argv[1]
aars = sorted(f[:-4] for f in os.listdir(os.path.join(target, 'aars')) if f.endswith('.aar'))
for a in aars:
    shutil.rmtree(os.path.join(target, 'aar', a), ignore_errors=True)
    with zipfile.ZipFile(os.path.join(target, 'aars', a + '.aar')) as z:
        z.extractall(os.path.join(target, 'aar', a))
classes = os.path.join(target, 'classes')
os.makedirs(classes, exist_ok=True)
for a in aars:
    base = os.path.join(target, 'aar', a)
    jars = [os.path.join(base, 'classes.jar')] + [os.path.join(base, 'libs', j) for j in sorted(os.listdir(os.path.join(base, 'libs')))
                                                  if j.endswith('.jar')] if os.path.isdir(os.path.join(base, 'libs')) else [os.path.join(base, 'classes.jar')]
    for j in jars:
        if not os.path.exists(j):
            continue
        with zipfile.ZipFile(j) as z:
            for n in z.namelist():
                if n.endswith(('/', '.SF', '.RSA', '.DSA', 'MANIFEST.MF')) or os.path.exists(os.path.join(classes, n)):
                    continue
                z.extract(n, classes)

# res: the rewrite that aapt v1 needs (macros inlined, <id> as <item type="id">, styleable attrs de-duplicated,
# percent dimens as fractions, forward @id/ references as @+id/)
res_dirs = [(a, os.path.join(target, 'aar', a, 'res')) for a in aars if os.path.isdir(os.path.join(target, 'aar', a, 'res'))]
MAC = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
FR = re.compile(r'<dimen\s+name="([^"]+)"\s*>\s*-?[\d.]+%\s*</dimen>')
mac, frac = {}, set()


def xmls(root):
    for dp, _, fs in os.walk(root):
        for f in fs:
            if f.endswith('.xml'):
                yield dp, os.path.join(dp, f)


for _, s in res_dirs:
    for dp, p in xmls(s):
        if os.path.basename(dp).startswith('values'):
            t = open(p, encoding='utf-8').read()
            mac.update((m[0], m[1].strip()) for m in MAC.findall(t))
            frac.update(FR.findall(t))


def styleable(m):
    seen, out = set(), []
    for line in m.group(0).split('\n'):
        line = re.sub(r'<attr\s+(?:format="[^"]*"\s+)?name="(android:[^"]+)"(?:\s+format="[^"]*")?\s*/>', r'<attr name="\1"/>', line)
        a = re.search(r'<attr\s+name="([^"]+)"\s*/>', line)
        if a and a.group(1) in seen:
            continue
        if a:
            seen.add(a.group(1))
        out.append(line)
    return '\n'.join(out)


out_root = os.path.join(target, 'res')
shutil.rmtree(out_root, ignore_errors=True)
listing = []
for i, (a, s) in enumerate(res_dirs):
    d = os.path.join(out_root, '%03d' % i, 'res')
    shutil.copytree(s, d)
    manifest = open(os.path.join(target, 'aar', a, 'AndroidManifest.xml'), encoding='utf-8').read()
    listing.append('%03d %s' % (i, re.search(r'package="([^"]+)"', manifest).group(1)))
    if os.path.exists(os.path.join(target, 'aar', a, 'R.txt')):
        shutil.copy(os.path.join(target, 'aar', a, 'R.txt'), os.path.join(out_root, '%03d' % i, 'R.txt'))
    for dp, p in xmls(d):
        t = o = open(p, encoding='utf-8').read()
        if os.path.basename(dp).startswith('values'):
            t = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', t)
            t = MAC.sub('', t)
            t = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, t, flags=re.S)
            t = re.sub(r'<dimen(\s+name="([^"]+)"\s*>[^<]*)</dimen>',
                       lambda m: '<fraction' + m.group(1) + '</fraction>' if m.group(2) in frac else m.group(0), t)
        else:
            t = t.replace('"@id/', '"@+id/')
        for _ in range(5):
            t = re.sub(r'@macro/([\w.]+)', lambda m: mac.get(m.group(1), m.group(0)), t)
        t = re.sub(r'@dimen/([\w.]+)', lambda m: '@fraction/' + m.group(1) if m.group(1) in frac else m.group(0), t)
        if t != o:
            open(p, 'w', encoding='utf-8').write(t)
open(os.path.join(out_root, 'libraries.txt'), 'w').write('\n'.join(listing) + '\n')
