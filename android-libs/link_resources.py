#!/usr/bin/env python3
"""Unpacks the AARs, rewrites their aapt2-era resources for Debian's aapt 1, and links them with the app's
manifest and res in one aapt call. Writes the library R classes (the committed R.java stays the app's R),
resources.ap_, the AARs' classes, and Robolectric's test_config.properties.

Usage: link_resources.py <target dir> <app src/main dir> <framework-res.apk>
"""
import glob
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

target, app_main, framework = sys.argv[1:4]
ap = os.path.join(target, 'resources.ap_')
stamp = os.path.join(target, 'link-inputs.sha1')
digest = hashlib.sha1()
for f in sorted([os.path.abspath(__file__), os.path.join(app_main, 'AndroidManifest.xml')] +
                glob.glob(os.path.join(target, 'aars', '*.aar')) +
                glob.glob(os.path.join(app_main, 'res', '**', '*'), recursive=True)):
    digest.update(f.encode())
    if os.path.isfile(f):
        digest.update(open(f, 'rb').read())
if os.path.exists(ap) and os.path.exists(stamp) and open(stamp).read() == digest.hexdigest():
    sys.exit(0)  # nothing changed since the last link
aar_dir = os.path.join(target, 'aar')
classes = os.path.join(target, 'classes')
gen = os.path.join(target, 'generated-sources', 'aapt')
for d in (aar_dir, gen):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(classes, exist_ok=True)

SKIPPED_FOLDER = re.compile(r'-v(3\d|[4-9]\d)\b|^[a-z]+-([a-z]{2,3}|b\+[^-]+)(-r[A-Z]{2})?(-|$)')

packages, res_dirs = [], []
for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    out = os.path.join(aar_dir, os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
    res = os.path.join(out, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    for folder in os.listdir(res):
        if SKIPPED_FOLDER.search(folder):
            shutil.rmtree(os.path.join(res, folder))
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    if package not in packages:
        packages.append(package)
    res_dirs.append(res)

files = [f for res in res_dirs for f in glob.glob(os.path.join(res, '*', '*.xml'))]
texts = {f: open(f, encoding='utf-8').read() for f in files}

# <macro name="m">v</macro> is gone in aapt 1: every @macro/m takes its value, recursively.
macros = {}
for f, t in texts.items():
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t):
        macros[name] = value.strip()
    texts[f] = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)


def expand(match):
    value = macros[match.group(1)]
    return re.sub(r'@macro/([\w.]+)', expand, value)


def dedupe_styleable(match):
    seen, lines = set(), []
    for line in match.group(0).split('\n'):
        attr = re.search(r'<attr name="([^"]+)"', line)
        if attr and attr.group(1) in seen:
            continue
        if attr:
            seen.add(attr.group(1))
        lines.append(line)
    return '\n'.join(lines)


for f, t in texts.items():
    t = re.sub(r'@macro/([\w.]+)', expand, t)
    folder = os.path.basename(os.path.dirname(f))
    if folder.startswith('values'):
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', t)
        # android:lStar (API 31) is unknown to API 29's framework: a local float attr keeps the R field name
        t = re.sub(r'<attr name="android:lStar"\s*/>', '<attr format="float" name="android_lStar"/>', t)
        t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
        t = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', t)
        t = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe_styleable, t, flags=re.S)
    else:
        t = t.replace('"@id/', '"@+id/')
        t = re.sub(r'\s*android:lStar="[^"]*"', '', t)
    with open(f, 'w', encoding='utf-8') as out:
        out.write(t)

os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '-M', os.path.join(app_main, 'AndroidManifest.xml'),
       '-S', os.path.join(app_main, 'res')]
for res in res_dirs:
    cmd += ['-S', res]
cmd += ['--auto-add-overlay', '--extra-packages', ':'.join(packages), '-I', framework, '-J', gen, '-F', ap]
with open(os.path.join(target, 'aapt-command.txt'), 'w') as out:
    out.write(' '.join(cmd) + '\n')
subprocess.run(cmd, check=True)
os.remove(os.path.join(gen, 'com', 'lorberia', 'iit', 'R.java'))

assets = os.path.join(app_main, 'assets')
if not os.path.isdir(assets):
    assets = os.path.join(target, 'assets')
    os.makedirs(assets, exist_ok=True)
config = os.path.join(classes, 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as out:
    out.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n'
              'android_custom_package=com.lorberia.iit\n'
              % (os.path.abspath(ap), os.path.abspath(os.path.join(app_main, 'AndroidManifest.xml')),
                 os.path.abspath(assets)))
with open(stamp, 'w') as out:
    out.write(digest.hexdigest())
