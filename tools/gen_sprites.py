"""Sprite table /217 and sprite groups /218.. from src/data/sprites.txt (resources.md 2.2).

Only coloured rectangle tiles ("pairs", tile ids 393..417) are used: every image tile entry
points at slot 0, no variant loads an image, so no image pack is needed.
"""
import os
import struct

ENTRIES, PAIRS, TABLES = 393, 25, 16
MASK = struct.pack('>HH', ENTRIES, 0) + bytes((ENTRIES + 7) // 8)   # no image tiles loaded


def parse(path):
    tiles, remaps, frames, groups = {}, {}, {}, []
    for line in open(path, encoding='utf-8'):
        w = line.split('#')[0].split()
        if not w:
            continue
        if w[0] == 'tile':
            colour = -1 if w[2] == '-' else int(w[2], 16)
            tiles[w[1]] = (ENTRIES + len(tiles), colour, int(w[3]), int(w[4]), int(w[5]))
        elif w[0] == 'remap':
            remaps.setdefault(int(w[1]), []).append((w[2], w[3]))
        elif w[0] == 'frame':
            frames[w[1]] = w[2:]
        elif w[0] == 'group':
            pal = [-1 if p == '-' else int(p) for p in w[4:]]
            groups.append(([int(g) for g in w[1].split(',')], int(w[2]),
                           (pal + [-1] * int(w[3]))[:int(w[3])], {}))
        elif w[0] == 'seq':
            if w[2].startswith('*'):
                dx, dy = map(int, w[4][1:].split(','))
                steps = ['%s@%d,%d' % move(w[3], i * dx, i * dy) for i in range(int(w[2][1:]))]
            else:
                steps = w[2:]
            groups[-1][3][int(w[1])] = steps
    assert len(tiles) <= PAIRS
    return tiles, remaps, frames, groups


def move(part, dx, dy):
    name, _, xy = part.partition('@')
    x, y = map(int, xy.split(',')) if xy else (0, 0)
    return name, x + dx, y + dy


def flatten(part, tiles, frames, dx=0, dy=0):
    """The (tile id, x, y) list of a part, in drawing order."""
    name, x, y = move(part, dx, dy)
    if name in tiles:
        return [(tiles[name][0], x, y)]
    return [t for p in frames[name] for t in flatten(p, tiles, frames, x, y)]


def table(tiles, remaps):
    out = struct.pack('>12h', *[0] * 12) + bytes(4 * ENTRIES)   # 393 x (slot 0, type 0, attr 0)
    pairs = sorted(tiles.values()) + [(0, -1, 0, 0, 0)] * (PAIRS - len(tiles))
    for _, colour, w, h, attr in pairs:
        out += struct.pack('>ihhb', colour, w, h, attr)
    for t in range(TABLES):
        rows = sorted((tiles[a][0], tiles[b][0]) for a, b in remaps.get(t, []))
        out += struct.pack('>h', len(rows)) + b''.join(struct.pack('>hh', *r) for r in rows)
    return out


def group(nseq, palettes, seqs, tiles, frames):
    """A step is a pattern: its parts, each a subgroup (a frame's tiles) placed at X,Y."""
    subs, pats = [], []

    def index(lst, item):
        if item not in lst:
            lst.append(item)
        return lst.index(item)

    rules = b''
    for n in range(nseq):
        steps = seqs.get(n, ['-'])
        rules += struct.pack('>b', len(steps))
        for step in steps:
            pat = []
            for part in ([] if step == '-' else step.split('+')):
                name, x, y = move(part, 0, 0)
                # the code draws the last tile (and part) first, so store them back to front
                pat.insert(0, (index(subs, tuple(reversed(flatten(name, tiles, frames)))), x, y))
            rules += struct.pack('>hh', index(pats, tuple(pat)), 10)
    out = struct.pack('>h', len(subs))
    for sub in subs:
        out += struct.pack('>b', len(sub)) + b''.join(struct.pack('>hhh', *t) for t in sub)
    out += struct.pack('>h', len(pats))
    for pat in pats:
        out += struct.pack('>b', len(pat)) + b''.join(struct.pack('>hhh', *t) for t in pat)
    out += struct.pack('>h', nseq) + rules + struct.pack('>b', len(palettes))
    for p in palettes:
        out += MASK + struct.pack('>b', p)
    return out


def build(src, out):
    tiles, remaps, frames, groups = parse(os.path.join(src, 'sprites.txt'))
    out.plain(0x217, table(tiles, remaps))
    for gs, nseq, palettes, seqs in groups:
        data = group(nseq, palettes, seqs, tiles, frames)
        for g in gs:
            out.plain(0x218 + g, data)
