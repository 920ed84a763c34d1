#!/usr/bin/env python3
"""A stand-in for Glu's download/leaderboard server of GHERO6MM -- NOT the real server.

The real server is not available; this one answers the game's four requests on 127.0.0.1 only,
checks their header and checksum as the client (GameEngine.buildPacket) computes them, and serves the
extra songs of a folder. Players and scores live only while it runs.

    python3 stubs/server.py PORT [SONGS_FOLDER] [CHUNK_BYTES]

URL for the game: Glu-NetworkDownload-URL: http://127.0.0.1:PORT/fe  (any path; needs
Glu-NetworkDownload-Format: midi, as the folder holds MIDI audio only).
A song of the folder is CODE.txt (catalogue entry and readable chart, see songs/103.txt) and CODE.mid
(its MIDI file; without it the stand-in writes one from the `tune` line). CODE: tier digit 1-5, units 1-3.
The game keeps its built-in songs of a tier only if the catalogue holds a song with that tier's header
("Tier N"), as a full catalogue of the real server would; so the sample folder has one song per tier.
"""
import glob, http.server, os, struct, sys

sys.path.insert(0, os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'tools'))
from gendata import utf, var  # the project's data writers

SIG = None  # 8-byte key from the client's constant salt and signature string


def s32(i):
    return (i & 0xFFFFFFFF) - ((i & 0x80000000) << 1)


def hash_(i, a, b, mode):
    """calculateSignature: one-at-a-time over a then b (signed bytes), folded unless mode 4."""
    for x in (a or b'') + (b or b''):
        i = s32(i + (x - 256 if x > 127 else x))
        i = s32(i + (i << 10))
        i ^= i >> 6
    i = s32(i + (i << 3))
    i ^= i >> 11
    i = s32(i + (i << 15))
    if mode != 4:
        i = ((i >> 16 & 0xFFFF) ^ i & 0xFFFF) & 0xFFFF
    return i


SIG = struct.pack('>i', hash_(hash_(0, None, b'<SIGNING_SALT>', 4), None, b'11341_0_0_0_0_0', 4)) * 2


def load_song(path):
    """CODE.txt: `key value` lines; easy/medium/hard/star lines hold notes `beat:lane[:beats]`."""
    code = int(os.path.basename(path)[:-4])
    song = {'code': code, 'group': 'Tier %d' % (code // 100), 'locked': '0', 'level': '0', 'tune': ''}
    for line in open(path, encoding='utf-8'):
        key, _, value = line.strip().partition(' ')
        if key and not key.startswith('#'):
            song[key] = value.strip()
    res, beats = 480, int(song['beats'])
    chart = struct.pack('<HHHI', res, beats, 1, 60000000 // int(song['bpm']))[:-1] + b'\0\0' * beats
    sections = [chart]
    for level in ('easy', 'medium', 'hard'):
        notes = []
        for n in (song[level] + ' ' + song.get('star', '')).split():
            beat, lane, length = (n.split(':') + ['0'])[:3]
            notes.append((int(float(beat) * res), int(lane), int(float(length) * res)))
        sections.append(b''.join(struct.pack('<I', t)[:3] + struct.pack('<bH', l, n) for t, l, n in sorted(notes))
                        + b'\xff\xff\xff')
    song['chart'] = bytes((1, 3)) + b''.join(struct.pack('>i', len(s)) for s in sections) + b''.join(sections)
    mid = path[:-4] + '.mid'
    if os.path.exists(mid):
        song['midi'] = open(mid, 'rb').read()
    else:  # tune: note names like C4 E4 G4 (a quarter note each), R = rest
        track, wait = b'\0\xff\x51\x03' + struct.pack('>I', 60000000 // int(song['bpm']))[1:], 0
        for name in song['tune'].split():
            if name == 'R':
                wait += res
                continue
            key = 12 * (int(name[-1]) + 1) + 'C D EF G A B'.index(name[0]) + name.count('#')
            track += var(wait) + bytes((0x90, key, 100)) + var(res) + bytes((0x80, key, 64))
            wait = 0
        track += var(wait) + b'\xff\x2f\0'
        song['midi'] = b'MThd' + struct.pack('>IHHH', 6, 0, 1, res) + b'MTrk' + struct.pack('>I', len(track)) + track
    return song


class Handler(http.server.BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        head, data = body[:18], body[18:]
        ok = (len(head) == 18 and head[0] == 1 and head[1] == 9 and head[8:10] == b'\x2c\x4d' and head[17] == 0x24
              and struct.unpack('>H', head[2:4])[0] == len(data)
              and hash_(hash_(0, SIG, head[:14] + b'\0\0' + head[16:], 2), SIG, data, 2) == struct.unpack('>H', head[14:16])[0])
        kind, payload = head[16] if ok else 0, b''
        try:
            kind, payload = getattr(self, 'type%d' % kind)(data)
        except Exception as e:  # a bad or unknown request: type 0 = failure for the client
            self.log_message('refused: %r', e)
            kind, payload = 0, b''
        answer = bytes((1, 9)) + struct.pack('>H', len(payload)) + bytes((kind & 0xFF,)) + bytes(11) + bytes((kind & 0xFF, 0x24)) + payload
        self.send_response(200)
        self.send_header('Content-Type', 'application/octet-stream')
        self.send_header('Content-Length', str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)

    def type84(self, data):
        """Login: u16 n, u8 n, u8 1, UTF name -> int new id, or type -4 for a blank or taken name."""
        n, n2, field, length = struct.unpack('>HBBH', data[:6])
        name = data[6:6 + length].decode('utf-8')
        assert n == n2 == 4 + length and field == 1
        if not name.strip() or name.strip() in [p.strip() for p in PLAYERS.values()]:
            return -4, b''
        pid = max(PLAYERS, default=0) + 1
        PLAYERS[pid] = name
        return 84, struct.pack('>i', pid)

    def type82(self, data):
        """Song catalogue: int id, u8 0, u8 carrier, u8 format, u8 list -> the folder's songs."""
        fmt = data[6]
        out = b''.join(catalogue_entry(s) for s in SONGS.values()) if fmt in (4, 6) else b''
        return 82, struct.pack('>h', len(SONGS) if out else 0) + out

    def type81(self, data):
        """Song chunk: int id, u8, u8, int code, i16 KiB, u8 fmt, u8 buffer, int offset, ..."""
        pid, _, _, code, kib, fmt, buf, offset = struct.unpack('>ibbihbbi', data[:18])
        assert fmt in (4, 6)
        blob = SONGS[code]['midi' if buf else 'chart']
        length = min(CHUNK or kib * 1024, len(blob) - offset)
        return 81, struct.pack('>ihbbii', code, kib, fmt, buf, len(blob), length) + blob[offset:offset + length]

    def type83(self, data):
        """Scores: int id, u8, u8, UTF name, u8 k, u8 fmt, k x (int board, int score) -> k tables."""
        pid, length = struct.unpack('>i2xH', data[:8])
        name = data[8:8 + length].decode('utf-8')
        k, pos, out = data[8 + length], 10 + length, b''
        PLAYERS[pid] = name
        for i in range(k):
            board, score = struct.unpack('>ii', data[pos + 8 * i:pos + 8 * i + 8])
            table = SCORES.setdefault(board, {})
            table[pid] = max(score, table.get(pid, 0))
            ranked = sorted((p for p in table if table[p] > 0), key=lambda p: -table[p])
            shown = ranked[:10] + [pid] * (pid not in ranked[:10])
            out += struct.pack('>ih', board, len(shown)) + b''.join(
                struct.pack('>ii', p, ranked.index(p) + 1 if p in ranked else 0) + utf(PLAYERS.get(p, '?'))
                + struct.pack('>i', table[p]) for p in shown)
        return 83, struct.pack('>h', k) + out


def catalogue_entry(s):
    fields = [(0, utf(s['title'])), (1, utf(s['artist'])), (3, utf(s['group'])),
              (4, struct.pack('>h', int(s['locked']))), (5, struct.pack('>h', int(s['level'])))]
    return struct.pack('>iBB', s['code'], len(fields), 0) + b''.join(bytes((f, 0)) + v for f, v in fields)


if __name__ == '__main__':
    folder = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), 'songs')
    CHUNK = int(sys.argv[3]) if len(sys.argv) > 3 else 0
    SONGS = {s['code']: s for s in map(load_song, sorted(glob.glob(os.path.join(folder, '*.txt'))))}
    PLAYERS, SCORES = {}, {}
    server = http.server.HTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('stand-in server on http://127.0.0.1:%d/fe with %d songs' % (server.server_port, len(SONGS)), flush=True)
    server.serve_forever()
