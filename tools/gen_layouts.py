"""Screen layouts /104 ... /10c from src/data/layouts.txt (Animation files, resources.md 2.5).

File: s16 width, s16 height, s32 duration, s16 track count, then per track s8 type and payload.
Every track is a LayoutRegion (type 6): s16 n, n x {s32 time; s16 x, y; u8 flags, 0; s16 w, h; u8 active}.
A listed box is one key at time 0, all four numbers per mille of the screen (flags 0x0F),
x/y from the screen centre to the box's top-left corner. Unlisted indices get n = 0 (never visible).
"""
import os
import struct

DESIGN_W, DESIGN_H = 240, 320
DURATION = 150      # ms; the only "animation": a menu reacts to keys after one pass, and a choice
                    # is carried out at the end of the pass it was made in
MIN_TRACKS = 6      # the code also asks stale indices (title/list/scroll bar of the last screen, up to 5)


def per_mille(v, size):
    """The per-mille value p the game turns back into v pixels (Java int division: p * size / 1000)."""
    p = round(v * 1000 / size)
    for q in sorted(range(p - 5, p + 6), key=lambda q: abs(q - p)):
        if abs(q) * size // 1000 * (1 if q >= 0 else -1) == v:
            return q
    raise ValueError(v)


def region(left, top, w, h):
    box = (per_mille(left - DESIGN_W // 2, DESIGN_W), per_mille(top - DESIGN_H // 2, DESIGN_H),
           per_mille(w, DESIGN_W), per_mille(h, DESIGN_H))
    return struct.pack('>bhihhBBhhB', 6, 1, 0, box[0], box[1], 0x0F, 0, box[2], box[3], 1)


def read(path):
    screens = {}
    for line in open(path, encoding='utf-8'):
        f = line.split('#')[0].split()
        if not f:
            continue
        if f[0] == 'screen':
            boxes = screens[int(f[1], 16)] = {}
        else:
            boxes[int(f[0])] = [int(v) for v in f[1:5]]
    return screens


def build(src, out):
    for sid, boxes in read(os.path.join(src, 'layouts.txt')).items():
        count = max(MIN_TRACKS, max(boxes) + 1)
        data = struct.pack('>hhih', DESIGN_W, DESIGN_H, DURATION, count)
        for i in range(count):
            data += region(*boxes[i]) if i in boxes else struct.pack('>bh', 6, 0)
        out.plain(sid, data)
