#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
target/classes, rewrites their resources into the syntax that Debian's aapt v1 reads, links them with
the app's resources, compiles the generated R classes and writes Robolectric's test_config.properties.
It also makes the self-signed certificate of the SAT stand-in server and the trust store that points
the app's https URL at it (see stubs/standin).
"""
import glob, os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
APP_PACKAGE = "com.prisatec.validacfdi"


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def unpack_aars():
    out = os.path.join(TARGET, "aar")
    shutil.rmtree(out, ignore_errors=True)
    classes = os.path.join(TARGET, "classes")
    dirs = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        d = os.path.join(out, os.path.basename(aar)[:-4])
        zipfile.ZipFile(aar).extractall(d)
        for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
        dirs.append(d)
    return dirs


def fix_resources(res):
    """Rewrites newer resource syntax that aapt v1 rejects."""
    for sub in os.listdir(res):
        if re.search(r"-v3\d(\b|-|$)", sub):
            shutil.rmtree(os.path.join(res, sub))
    files = glob.glob(os.path.join(res, "*", "*.xml"))
    macros = {}
    for f in files:
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', read(f)):
            macros[name] = value
    for f in files:
        text = original = read(f)
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        while "@macro/" in text:
            text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
        text = re.sub(r"<id name=", '<item type="id" name=', text)
        if os.path.basename(os.path.dirname(f)).startswith("values"):
            text = re.sub(r'<dimen name="([^"]+)">(\d+%)</dimen>',
                          r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
            text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        if text != original:
            write(f, text)


def aar_package(d):
    return re.search(r'package="([^"]+)"', read(os.path.join(d, "AndroidManifest.xml"))).group(1)


def link(dirs):
    gen = os.path.join(TARGET, "generated-r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs = [os.path.join(d, "res") for d in dirs if os.path.isdir(os.path.join(d, "res"))]
    for res in res_dirs:
        fix_resources(res)
    packages = sorted({aar_package(d) for d in dirs} - {APP_PACKAGE})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
           "-A", os.path.join(ROOT, "src", "main", "assets"), "-S", os.path.join(ROOT, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(packages), "-J", gen, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(cmd, check=True)
    sources = glob.glob(os.path.join(gen, "**", "*.java"), recursive=True)
    subprocess.run(["javac", "-nowarn", "-d", os.path.join(TARGET, "classes")] + sources, check=True)


def test_config():
    assets = os.path.join(ROOT, "src", "main", "assets")
    conf = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    write(os.path.join(conf, "test_config.properties"),
          "android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
          "android_custom_package=%s\n" % (os.path.join(TARGET, "resources.ap_"), MANIFEST, assets, APP_PACKAGE))


def standin_certificate():
    tls = os.path.join(TARGET, "standin-tls")
    if os.path.exists(os.path.join(tls, "truststore.p12")):
        return
    os.makedirs(tls, exist_ok=True)
    host = "consultaqr.facturaelectronica.sat.gob.mx"
    keystore, cert = os.path.join(tls, "server.p12"), os.path.join(tls, "server.crt")
    common = ["-storetype", "PKCS12", "-storepass", "standin"]
    subprocess.run(["keytool", "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host,
                    "-keystore", keystore] + common, check=True)
    subprocess.run(["keytool", "-exportcert", "-alias", "server", "-file", cert, "-keystore", keystore] + common,
                   check=True)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "server", "-file", cert,
                    "-keystore", os.path.join(tls, "truststore.p12")] + common, check=True)


if __name__ == "__main__":
    os.makedirs(os.path.join(TARGET, "classes"), exist_ok=True)
    link(unpack_aars())
    test_config()
    standin_certificate()
