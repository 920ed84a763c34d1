"""Song lists /1aa (complete edition) and /16b (default edition) from src/data/songs.txt.

File: s16 count, then per song (PlayerRecord.read): s32 code; s8 field count; s8 0;
fields {s8 id; s8 0; value}: 0 title (UTF), 1 artist (UTF), 3 header (UTF), 4 locked (s16).
Every song has a header, the name of its tier; in the default edition each song is a tier of its own.
Locks: the default edition opens its first song, and each further song once the song before it has a
score; in the complete edition tier 1 is open and the game opens each further tier once two songs of
the tier below have a score.
"""
import os
import struct

from gendata import utf


def song(code, title, artist, locked):
    fields = [(0, utf(title)), (1, utf(artist)), (3, utf('Tier %d' % (code // 100))),
              (4, struct.pack('>h', locked))]
    return struct.pack('>ibb', code, len(fields), 0) + b''.join(struct.pack('>bb', i, 0) + v for i, v in fields)


def build(src, out):
    complete, default = [], []
    for line in open(os.path.join(src, 'songs.txt'), encoding='utf-8'):
        if line.startswith('#') or not line.strip():
            continue
        full, short, _, _, names = line.split(None, 4)
        title, artist = [s.strip() for s in names.split('|')]
        complete.append(song(int(full), title, artist, int(full) >= 200))
        if short != '-':
            default.append(song(int(short), title, artist, 0))
    out.plain(0x1AA, struct.pack('>h', len(complete)) + b''.join(complete))
    out.plain(0x16B, struct.pack('>h', len(default)) + b''.join(default))
