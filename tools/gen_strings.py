"""Language packs and the data pack /15, from src/data/strings.txt and src/data/tables.txt.

/15 holds the start-up table 0x12F (languages) and the int arrays 0x123..0x12E;
each language pack (file named by the table) holds every string of strings.txt in that language.
Formats: shared/analysis/resources.md 2.1 and 3.
"""
import os
import struct

from gendata import utf

STRING = 0x21FF0000
INT_ARRAY = 0x25150000
DATA_PACK = 0x15
LANG_TABLE = 0x12F


def read_strings(path):
    """{id: [text per language]}: an id line, then one indented line per further language."""
    strings, last = {}, None
    for line in open(path, encoding='utf-8').read().split('\n'):
        if not line.strip() or line.startswith('#'):
            continue
        text = line.strip(' ') if line[0] == ' ' else line.split(' ', 1)[1].lstrip(' ')
        text = text.replace('\\n', '\n').replace('\\s', ' ')
        if line[0] == ' ':
            strings[last].append(text)
        else:
            last = STRING | int(line.split(' ', 1)[0], 16)
            strings[last] = [text]
    return strings


def build(src, out):
    strings = read_strings(os.path.join(src, 'strings.txt'))
    languages, arrays = [], []
    for line in open(os.path.join(src, 'tables.txt'), encoding='utf-8'):
        f = line.split()
        if not f or f[0].startswith('#'):
            continue
        if f[0] == 'language':
            languages.append((f[1], f[2], int(f[3], 16)))
            continue
        ids = []
        for t in f[1:]:
            if t.startswith('s:'):
                ids.append(STRING | int(t[2:], 16))
            elif t.startswith('0x'):
                ids.append(int(t, 16))
            else:
                break
        arrays.append((int(f[0], 16), ids))
    for rid, ids in arrays:
        out.packed(DATA_PACK, INT_ARRAY | rid, struct.pack('>h%di' % len(ids), len(ids), *ids))
    table = struct.pack('>iB', 0, len(languages))   # no 0x06 redirections, then the languages
    for name, code, file_no in languages:
        table += utf(name) + utf(code) + struct.pack('>i', file_no)
    out.packed(DATA_PACK, LANG_TABLE, table)
    for n, (name, code, file_no) in enumerate(languages):
        for rid, texts in sorted(strings.items()):
            if len(texts) != len(languages):
                raise ValueError('string %x: %d texts for %d languages' % (rid, len(texts), len(languages)))
            out.packed(file_no, rid, texts[n].encode('utf-8') or b'\0')
