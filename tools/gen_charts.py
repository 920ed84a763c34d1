"""Charts and backing-track MIDI files of the ten songs from src/data/charts.txt.

Chart (resources.md 2.7): u8 rows 1, u8 n 3 -> 4 sections; 4 x s32 section sizes; section 0 the
tempo map (u16le resolution, u16le beats, u16le 1 tempo, u24le us per quarter, beats x u16le 0);
sections 1..3 Easy, Medium, Hard: notes {u24le tick, s8 lane (7 = star-power phrase),
u16le length} ending with tick 0xFFFFFF. A note of length >= 240 ticks is sustained.
"""
import os
import struct

import gendata

RES = 480            # ticks per quarter note
EIGHTH = RES // 2
KEEP = {'hard': range(8), 'medium': range(0, 8, 2), 'easy': (0, 4)}
PITCH = (52, 57, 62)  # lane -> E3, A3, D4 in the backing track


def parse(path):
    patterns, songs = {}, []
    for line in open(path, encoding='utf-8'):
        w = line.split('#')[0].split()
        if w and w[0] == 'pattern':
            patterns[w[1]] = w[2:]
        elif w and w[0] == 'song':
            songs.append((int(w[1], 16), int(w[2], 16), int(w[3]), w[4:]))
    return patterns, songs


def notes(patterns, bars, level):
    """(tick, lane, length) of the notes and star-power phrases of one difficulty."""
    out = []
    for b, name in enumerate(bars, 1):           # bar 0 is the count-in
        start = b * 8 * EIGHTH
        if name.startswith('*'):
            out.append((start, 7, 8 * EIGHTH))
        for step, token in enumerate(patterns[name.lstrip('*')]):
            lanes, _, hold = token.partition('=')
            if lanes == '-' or step not in KEEP[level]:
                continue
            length = int(hold) * EIGHTH if hold else EIGHTH // 2
            out += [(start + step * EIGHTH, int(lane), length) for lane in lanes]
    return out


def u24(n):
    return struct.pack('<I', n)[:3]


def chart(patterns, bpm, bars):
    beats = 4 * (len(bars) + 1)
    sections = [struct.pack('<HHH', RES, beats, 1) + u24(60000000 // bpm) + bytes(2 * beats)]
    for level in ('easy', 'medium', 'hard'):
        sections.append(b''.join(u24(t) + struct.pack('<bH', lane, n)
                                 for t, lane, n in notes(patterns, bars, level)) + b'\xff\xff\xff')
    return b'\x01\x03' + b''.join(struct.pack('>i', len(s)) for s in sections) + b''.join(sections)


def midi(patterns, bpm, bars):
    """Format 0: the tempo, a guitar playing the Hard notes and a bass note on every beat."""
    events = [(t, 0x90, PITCH[lane], n) for t, lane, n in notes(patterns, bars, 'hard') if lane < 3]
    events += [(t, 0x91, 40, RES // 2) for t in range(0, 4 * RES * (len(bars) + 1), RES)]
    timeline = sorted([(t, on, key) for t, on, key, _ in events]
                      + [(t + n, on - 0x10, key) for t, on, key, n in events])
    track = b'\0\xff\x51\x03' + struct.pack('>I', 60000000 // bpm)[1:] + b'\0\xc0\x1d\0\xc1\x21'
    now = 0
    for t, status, key in timeline:
        track += gendata.var(t - now) + bytes((status, key, 100 if status & 0x10 else 64))
        now = t
    return gendata.midi(track, RES)


def build(src, out):
    patterns, songs = parse(os.path.join(src, 'charts.txt'))
    for chart_id, midi_id, bpm, bars in songs:
        out.plain(chart_id, chart(patterns, bpm, bars))
        out.plain(midi_id, midi(patterns, bpm, bars))
