#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every R field that the code reads (and every
resource of the committed androidx.cardview.R, which the CardView library reads) keeps the id written
in the committed R.java files. attr, anim and styleable are left out (aapt1 can't pin them).
Run from the project's root after adding code that reads a new R field."""
import os, re

R_FILES = ['src/main/java/com/elvibex/office/viewer/allfilereader/R.java',
           'src/main/java/com/ads/adsdemosp/R.java', 'src/main/java/androidx/cardview/R.java']
SKIP = {'attr', 'anim', 'styleable'}


def parse(path):
    fields, kind = {}, None
    for line in open(path):
        m = re.search(r'class (\w+) \{', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and kind not in SKIP:
            fields[(kind, m.group(1))] = int(m.group(2), 0)
    return fields


committed = {}
for path in R_FILES:
    committed.update(parse(path))

wanted = set(parse(R_FILES[2]))
for root in ('src/main/java', 'stubs/java'):
    for folder, _, files in os.walk(root):
        for name in files:
            path = os.path.join(folder, name)
            if name == 'R.java' or not name.endswith(('.java', '.kt')):
                continue
            for kind, field in re.findall(r'(?<!android\.)\bR\.(\w+)\.(\w+)', open(path).read()):
                if kind not in SKIP:
                    wanted.add((kind, field))

missing = sorted(k for k in wanted if k not in committed)
if missing:
    raise SystemExit('not in the committed R classes: %s' % missing)

public = ['<?xml version="1.0" encoding="utf-8"?>',
          '<!-- Written by tools/pin-ids.py: the ids of the committed R classes. -->', '<resources>']
ids = ['<?xml version="1.0" encoding="utf-8"?>',
       '<!-- Written by tools/pin-ids.py: the ids pinned in public.xml. -->', '<resources>']
for kind, field in sorted(wanted, key=lambda k: committed[k]):
    name = field.replace('_', '.') if kind == 'style' and 'CardView' in field else field
    public.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, committed[(kind, field)]))
    if kind == 'id':
        ids.append('    <item type="id" name="%s" />' % field)
for lines, path in ((public, 'public.xml'), (ids, 'ids.xml')):
    with open('src/main/res/values/' + path, 'w') as out:
        out.write('\n'.join(lines + ['</resources>', '']))
