"""Bitmap fonts: glyph sheets (PNG) and metrics files from src/data/font.txt.

Each glyph gets a 1-pixel black outline, so the text reads on dark and light backgrounds.
Glyphs are proportional: the ink columns plus the outline; advance = ink width + 1.
Metrics format: shared/analysis/resources.md 2.4 (BitmapFont.loadData).
"""
import os
import struct

from gendata import png

PER_ROW = 16


def read_font(path):
    fonts, glyphs, lines = [], {}, open(path, encoding='utf-8').read().split('\n')
    for n, line in enumerate(lines):
        if line.startswith('font '):
            f = line.split()
            fonts.append((int(f[1], 16), int(f[2], 16), int(f[3]), bytes.fromhex(f[4]), f[5]))
        elif line.startswith('chars '):
            chars = line[6::6]
            rows = [lines[n + 1 + r][6:].split(' ') for r in range(9)]
            for i, c in enumerate(chars):
                glyphs[c] = [row[i] for row in rows]
    return fonts, glyphs


def build_font(glyphs, chars, scale, colour):
    chars = sorted(glyphs) if chars == 'all' else sorted(chars)
    cw, ch = 5 * scale + 2, 9 * scale + 2          # cell = scaled glyph + outline
    cols = min(PER_ROW, len(chars))
    w, h = cols * cw, -(-len(chars) // cols) * ch
    pix = [[0] * w for _ in range(h)]
    table = b''
    for i, c in enumerate(chars):
        x0, y0 = (i % cols) * cw, (i // cols) * ch
        ink = [(x * scale + dx, y * scale + dy) for y, row in enumerate(glyphs[c])
               for x, p in enumerate(row) if p == '#' for dx in range(scale) for dy in range(scale)]
        for x, y in ink:                           # outline first, then the ink on top
            for ox in (-1, 0, 1):
                for oy in (-1, 0, 1):
                    pix[y0 + 1 + y + oy][x0 + 1 + x + ox] = pix[y0 + 1 + y + oy][x0 + 1 + x + ox] or 2
        for x, y in ink:
            pix[y0 + 1 + y][x0 + 1 + x] = 1
        if ink:
            left, right = min(x for x, y in ink), max(x for x, y in ink)
        else:                                      # space
            left, right = 0, 2 * scale - 1
        ink_w = right - left + 1
        # srcX, srcY, w, h, offX, offY, advance, unused
        table += struct.pack('>hhbbbbbb', x0 + left, y0, ink_w + 2, ch, 0, 0, ink_w + scale, 0)
    utf = ''.join(chars).encode('utf-8')
    # 4 unused bytes, baseline, line height, spacing, unused, N regular glyphs, M advance-only glyphs
    data = (bytes(4) + struct.pack('>BBbbHH', 7 * scale + 1, ch + 1, 0, 0, len(chars), 0)
            + struct.pack('>H', len(utf)) + utf + table + struct.pack('>H', 0))
    image = png(w, h, pix, [(0, 0, 0), tuple(colour), (0, 0, 0)], [0, 255, 255])
    return image, data


def build(src, out):
    fonts, glyphs = read_font(os.path.join(src, 'font.txt'))
    for image_id, data_id, scale, colour, chars in fonts:
        image, data = build_font(glyphs, chars, scale, colour)
        out.plain(image_id, image)
        out.plain(data_id, data)
