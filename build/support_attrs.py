"""Makes the support library's resources link beside AndroidX's (used by prepare.sh).

Both declare some attributes (fontStyle, ...) with other formats; aapt refuses a second, different
declaration. In each unpacked support-library AAR, an attribute that an AndroidX AAR declares
becomes a plain reference to that declaration.
"""
import glob
import os
import sys
import xml.etree.ElementTree as ET


def values_files(aar):
    return glob.glob(os.path.join(aar, 'res', 'values*', '*.xml'))


def package(aar):
    root = ET.parse(os.path.join(aar, 'AndroidManifest.xml')).getroot()
    return root.get('package', '')


def declared(aar):
    names = set()
    for f in values_files(aar):
        for attr in ET.parse(f).getroot().iter('attr'):
            if attr.get('format') or len(attr):
                names.add(attr.get('name'))
    return names


aars = [d for d in glob.glob(os.path.join(sys.argv[1], '*')) if os.path.isdir(os.path.join(d, 'res'))]
androidx = set()
for aar in aars:
    if package(aar).startswith('androidx.'):
        androidx |= declared(aar)
for aar in aars:
    if not package(aar).startswith('android.support'):
        continue
    for f in values_files(aar):
        tree = ET.parse(f)
        changed = False
        for parent in tree.getroot().iter():
            for attr in list(parent):
                if attr.tag == 'attr' and attr.get('name') in androidx and (attr.get('format') or len(attr)):
                    if parent is tree.getroot():
                        parent.remove(attr)
                    else:
                        attr.attrib.pop('format', None)
                        for child in list(attr):
                            attr.remove(child)
                    changed = True
        if changed:
            tree.write(f, encoding='utf-8', xml_declaration=True)
