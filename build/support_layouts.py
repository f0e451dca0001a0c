"""Gives the support library's appcompat its own layouts beside AndroidX's (used by prepare.sh).

AndroidX appcompat and the support library's appcompat-v7 ship layouts of the same names, naming
their own widget classes (androidx.appcompat.widget.* / android.support.v7.widget.*); linked in
one aapt run only one of each stays. Step "copy": each support-library layout that AndroidX also
has is copied as support_<name> (its references to such layouts renamed alike) into a resource
folder linked in the same run. Step "patch": in the support packages' generated R classes, each
such layout's id becomes its copy's id, so the support library inflates its own layouts.
"""
import glob
import os
import re
import sys
import xml.etree.ElementTree as ET


def package(aar):
    return ET.parse(os.path.join(aar, 'AndroidManifest.xml')).getroot().get('package', '')


def layouts(aar):
    found = {}
    for f in glob.glob(os.path.join(aar, 'res', 'layout*', '*.xml')):
        found.setdefault(os.path.splitext(os.path.basename(f))[0], []).append(f)
    return found


def shared_layouts(aars_dir):
    aars = [d for d in glob.glob(os.path.join(aars_dir, '*')) if os.path.isdir(os.path.join(d, 'res'))]
    androidx = set()
    for aar in aars:
        if package(aar).startswith('androidx.'):
            androidx |= set(layouts(aar))
    support = {}
    for aar in aars:
        if package(aar).startswith('android.support'):
            for name, files in layouts(aar).items():
                if name in androidx:
                    support[name] = files
    return support


def copy(aars_dir, out):
    shared = shared_layouts(aars_dir)
    pattern = re.compile(r'@layout/(%s)\b' % '|'.join(map(re.escape, sorted(shared, key=len, reverse=True))))
    for name, files in shared.items():
        for f in files:
            folder = os.path.join(out, os.path.basename(os.path.dirname(f)))
            os.makedirs(folder, exist_ok=True)
            text = pattern.sub(r'@layout/support_\1', open(f, encoding='utf-8').read())
            open(os.path.join(folder, 'support_' + name + '.xml'), 'w', encoding='utf-8').write(text)


def patch(aars_dir, r_dir):
    shared = set(shared_layouts(aars_dir))
    for r in glob.glob(os.path.join(r_dir, 'android', 'support', '**', 'R.java'), recursive=True):
        text = open(r, encoding='utf-8').read()
        start = text.find('public static final class layout {')
        if start < 0:
            continue
        end = text.find('}', start)
        block = text[start:end]
        ids = dict(re.findall(r'public static final int (\w+)=(0x[0-9a-f]+);', block))
        for name in shared:
            if name in ids and 'support_' + name in ids:
                block = block.replace('int %s=%s;' % (name, ids[name]), 'int %s=%s;' % (name, ids['support_' + name]))
        open(r, 'w', encoding='utf-8').write(text[:start] + block + text[end:])


if __name__ == '__main__':
    {'copy': copy, 'patch': patch}[sys.argv[1]](sys.argv[2], sys.argv[3])
