# Compile check for work in progress (not part of the build): compiles the given .kt/.java files or folders with the
# app's class path (Android jar, every library, stubs' classes are NOT included unless given), the generated R and
# synthetic stand-in (if a build made them), and prints the compiler's messages. Usage: python3 build/kc.py PATH...
import os, subprocess, sys, tempfile
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
repo = os.path.expanduser('~/.m2/repository')
cache = os.path.join(root, 'libs', 'target', 'kc')
os.makedirs(cache, exist_ok=True)


def classpath(pom, name):
    out = os.path.join(cache, name)
    if not os.path.exists(out):
        subprocess.run(['mvn', '-q', '-B', '-f', pom, 'dependency:build-classpath', '-Dmdep.outputFile=' + out], check=True)
    return [p for p in open(out).read().strip().split(os.pathsep) if p.endswith('.jar')]


compiler_pom = os.path.join(cache, 'compiler-pom.xml')
open(compiler_pom, 'w').write('''<project><modelVersion>4.0.0</modelVersion><groupId>kc</groupId><artifactId>kc</artifactId>
<version>1</version><dependencies><dependency><groupId>org.jetbrains.kotlin</groupId>
<artifactId>kotlin-compiler-embeddable</artifactId><version>2.2.21</version></dependency></dependencies></project>''')
compiler = classpath(compiler_pom, 'compiler.txt')
cp = classpath(os.path.join(root, 'libs', 'pom.xml'), 'libs.txt') + [
    os.path.join(root, 'libs', 'target', 'classes'),
    os.path.join(repo, 'org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar')]
gen = [os.path.join(root, 'app', 'target', 'generated-sources', d) for d in ('r', 'synthetic')]
sources = [os.path.abspath(p) for p in sys.argv[1:]] + [g for g in gen if os.path.isdir(g)]
plugin = os.path.join(repo, 'org/jetbrains/kotlin/kotlin-compose-compiler-plugin-embeddable/2.2.21/'
                            'kotlin-compose-compiler-plugin-embeddable-2.2.21.jar')
out = tempfile.mkdtemp()
r = subprocess.run(['java', '-Xmx6g', '-Xss8m', '-cp', os.pathsep.join(compiler), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                    '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-api-version', '2.0', '-nowarn', '-Xplugin=' + plugin, '-Xnullability-annotations=@android.annotation:warn',
                    '-cp', os.pathsep.join(cp), '-d', out] + sources)
sys.exit(r.returncode)
