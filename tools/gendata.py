#!/usr/bin/env python3
"""Builds the game's data files from the readable sources in src/data.

usage: gendata.py SRC_DIR OUT_DIR

Each module tools/gen_*.py has build(src, out) and adds files through `out`:
  out.plain(id, data)            a plain file "/<hex(id & 0x7FFF)>" at the class-path root
  out.packed(file_no, id, data)  entry id & 0x7FFF of index file "/<hex(file_no)>"
Index files are written with explicit ids and wide offsets (shared/analysis/resources.md 1.3).
"""
import glob
import importlib
import os
import struct
import sys
import zlib


def utf(s):
    """A string as DataInput.readUTF reads it."""
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


def png(w, h, rows, palette, alpha=None):
    """Indexed 8-bit PNG; rows = one palette index per pixel; alpha = tRNS values, or None."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = b''.join(b'\0' + bytes(r) for r in rows)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', b''.join(bytes(c) for c in palette))
            + (chunk(b'tRNS', bytes(alpha)) if alpha else b'')
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def var(n):
    """MIDI variable-length number."""
    out = bytes((n & 0x7F,))
    while n > 0x7F:
        n >>= 7
        out = bytes((n & 0x7F | 0x80,)) + out
    return out


def midi(track, resolution):
    """A format-0 MIDI file of one track (its events, without the end-of-track event)."""
    track += b'\0\xff\x2f\0'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, resolution) + b'MTrk' + struct.pack('>I', len(track)) + track


class Out:
    def __init__(self, path):
        self.path = path
        self.packs = {}
        os.makedirs(path, exist_ok=True)

    def _write(self, name, data):
        with open(os.path.join(self.path, name), 'wb') as f:
            f.write(data)

    def plain(self, rid, data):
        self._write('%x' % (rid & 0x7FFF), data)

    def packed(self, file_no, rid, data):
        self.packs.setdefault(file_no, []).append((rid & 0x7FFF, data))

    def finish(self):
        for file_no, entries in self.packs.items():
            head = 4 + 2 * len(entries) + 4 * len(entries) + 4
            index, body = b'', b''
            for rid, data in entries:
                index += struct.pack('>Hi', rid, head + len(body))
                body += data
            self._write('%x' % file_no, struct.pack('>HH', 0x4000, len(entries)) + index
                        + struct.pack('>i', head + len(body)) + body)


def main(src, dst):
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    out = Out(dst)
    for mod in sorted(glob.glob(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'gen_*.py'))):
        importlib.import_module(os.path.basename(mod)[:-3]).build(src, out)
    out.finish()


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
