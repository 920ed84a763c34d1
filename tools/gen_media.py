"""Plain PNG images (src/data/images.txt) and MIDI jingles (src/data/jingles.txt)."""
import os
import re

import gendata


def lines(path):
    for line in open(path, encoding='utf-8'):
        w = re.sub(r'(^|\s)#.*', '', line).split()   # '#' inside a word is a sharp
        if w:
            yield w


def png(w, h, background, rects):
    """An 8-bit palette PNG; palette entry 0 is the background, '-' = transparent."""
    colours = [background] + [r[4] for r in rects]
    pixels = [[0] * w for _ in range(h)]
    for i, (x, y, rw, rh, _) in enumerate(rects):
        for row in pixels[y:y + rh]:
            row[x:x + rw] = [i + 1] * rw
    palette = [bytes(3) if c == '-' else bytes.fromhex(c) for c in colours]
    return gendata.png(w, h, pixels, palette, [0 if c == '-' else 255 for c in colours] if '-' in colours else None)


NOTES = {'C': 0, 'D': 2, 'E': 4, 'F': 5, 'G': 7, 'A': 9, 'B': 11}


def midi(notes):
    """Format 0, one track, 480 ticks per quarter note, default tempo (120 bpm)."""
    track, wait = b'', 0
    for n in notes:
        name, _, length = n.partition(':')
        ticks = 240 * int(length or 1)
        if name == 'R':
            wait += ticks
            continue
        key = 12 * (int(name[-1]) + 1) + NOTES[name[0]] + name[1:-1].count('#')
        track += gendata.var(wait) + bytes((0x90, key, 100)) + gendata.var(ticks) + bytes((0x80, key, 64))
        wait = 0
    return gendata.midi(track, 480)


def build(src, out):
    for w in lines(os.path.join(src, 'images.txt')):
        width, height = map(int, w[1].split('x'))
        rects = [[int(v) for v in r.split(',')[:4]] + [r.split(',')[4]] for r in w[3:]]
        out.plain(int(w[0], 16), png(width, height, w[2], rects))
    for w in lines(os.path.join(src, 'jingles.txt')):
        out.plain(int(w[0], 16), midi(w[1:]))
