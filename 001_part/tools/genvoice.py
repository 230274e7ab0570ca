#!/usr/bin/env python3
# Writes the voice set the TTS chain reads under /data/ (layouts of DictionaryData, StringTableLoader,
# KerningTable, AudioDecoder, ResourceTable): p.0 phone set, c.0 symbol -> phone names, d.0 durations,
# t.0 header, m.0 reciprocal table, and one diphone file <A>.<B> (phone ids) per phone pair that the
# pronunciations in /db/ecprons ask for, plus <A>.0 and 0.<A> for every phone (a missing pair falls back
# to <A>.0). The sounds are a small formant synthesis at 16 kHz; samples are coded as Huffman.java reads.
# Usage: python3 001_part/tools/genvoice.py [RES]   (RES defaults to 001_part/src/main/resources)
import heapq, math, os, random, struct, sys

RES = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
RATE, T0, UV = 16000, 133, 160                          # sample rate, voiced period (~120 Hz), unvoiced frame

# Phone ids: 0 pause, 1..20 vowels, 21..45 consonants. The engine keys rules on fixed ids (DictionaryData.kind*):
# s(36) + p/t/k(29/27/28) -> b/d/g(26/24/25) in a stressed onset; ids 2, 9, 18, 38 would be rewritten or cut
# short, so they hold unused placeholder phones.
VOWELS = ['iy', 'xa', 'ih', 'ax', 'aa', 'ey', 'ae', 'er', 'xb', 'eh', 'ah', 'ao', 'ay', 'aw', 'uw', 'uh', 'ow', 'xc', 'oy', 'axr']
CONS = ['w', 'l', 'r', 'd', 'g', 'b', 't', 'k', 'p', 'y', 'm', 'n', 'ng', 'v', 'th', 's', 'z', 'xd', 'zh', 'f', 'dh', 'sh', 'hh', 'jh', 'ch']
NAMES = ['pau'] + VOWELS + CONS
ID = dict((n, i) for i, n in enumerate(NAMES))
# StringTableLoader's symbols (tokensA, tokensB, symbolsC) -> phone names, with the vowel values that gendata.py gives them
SYM_A = 'i I Z A e B L D Q R aI aJ u J o RI ['.split()
SYM_B = 'w l r j m n N b d g p t k v T z V f W s F h dV tF ^'.split()
SYM_C = '2 3 |'.split()
PH_A = 'iy ih eh aa ey ae er ax ah ao ay aw uw uh ow oy axr'.split()
PH_B = 'w l r y m n ng b d g p t k v th z zh f dh s sh hh jh ch ah'.split()
PH_C = 'ax ax ax'.split()
SYM = dict(zip(SYM_A + SYM_B + SYM_C, PH_A + PH_B + PH_C))

F = {'iy': (270, 2290, 3010), 'ih': (390, 1990, 2550), 'eh': (530, 1840, 2480), 'ae': (660, 1720, 2410), 'aa': (730, 1090, 2440),
     'ao': (570, 840, 2410), 'uh': (440, 1020, 2240), 'uw': (300, 870, 2240), 'ah': (640, 1190, 2390), 'er': (490, 1350, 1690),
     'axr': (480, 1400, 1700), 'ax': (500, 1500, 2500), 'ey': ((480, 2100, 2700), (330, 2300, 2900)),
     'ay': ((730, 1090, 2440), (400, 1900, 2550)), 'aw': ((730, 1090, 2440), (450, 1000, 2300)),
     'ow': ((500, 900, 2400), (420, 850, 2300)), 'oy': ((570, 840, 2410), (400, 1900, 2550)),
     'w': (300, 700, 2200), 'y': (260, 2300, 3000), 'l': (360, 1300, 2800), 'r': (420, 1300, 1600), 'm': (250, 1000, 2300),
     'n': (250, 1500, 2500), 'ng': (250, 2000, 2600)}
LAB, ALV, PAL, DEN = (300, 900, 2300), (300, 1700, 2600), (300, 2000, 2500), (300, 1400, 2600)
# consonant: kind, locus formants, frication/burst resonance (Hz, bandwidth), amplitude
C = {'b': ('B', LAB, (1500, 2000), .5), 'd': ('B', ALV, (4000, 2500), .5), 'g': ('B', PAL, (2500, 1000), .5),
     'p': ('P', LAB, (1500, 2000), .6), 't': ('P', ALV, (4500, 2500), .6), 'k': ('P', PAL, (2500, 1000), .6),
     'f': ('F', LAB, (6000, 5000), .07), 'th': ('F', DEN, (6000, 5000), .06), 's': ('F', ALV, (5500, 2000), .25),
     'sh': ('F', PAL, (3000, 1500), .25), 'v': ('Z', LAB, (6000, 5000), .05), 'dh': ('Z', DEN, (6000, 5000), .05),
     'z': ('Z', ALV, (5500, 2000), .18), 'zh': ('Z', PAL, (3000, 1500), .18), 'ch': ('C', PAL, (3000, 1500), .25),
     'jh': ('J', PAL, (3000, 1500), .18), 'hh': ('H', None, None, .3), 'pau': ('0', None, None, 0)}
for n in 'w y l r'.split(): C[n] = ('S', F[n], None, .6)
for n in 'm n ng'.split(): C[n] = ('S', F[n], None, .35)

def kind(n): return 'V' if n in F and n not in C else C[n][0] if n in C else 'X'
# entry bytes [0] (0 = voiced), [2] class: 18 vowel, 17 sonorant, 14 stop/affricate, 15 other
CLASS = {'V': (0, 18), 'S': (0, 17), 'B': (0, 14), 'J': (0, 14), 'Z': (0, 15), 'P': (1, 14), 'C': (1, 14), 'F': (1, 15), 'H': (1, 15), '0': (1, 15), 'X': (1, 15)}
DUR = {'V': (60, 50), 'S': (45, 15), 'B': (50, 15), 'P': (50, 15), 'C': (60, 20), 'J': (60, 20), 'F': (60, 25), 'Z': (50, 20), 'H': (40, 15), '0': (20, 0), 'X': (50, 20)}

def frames(n, tail):                                    # half a phone: [(length, voiced amp, aspiration, frication, burst)]
    k = kind(n); a = C[n][3] if n in C else 1.0; v, u = (T0, 0, 0, 0, 0), (UV, 0, 0, 0, 0)
    if k == 'V': return [(T0, 1, 0, 0, 0)] * 8
    if k == 'S': return [(T0, a, 0, 0, 0)] * 4
    if k == 'F': return [(UV, 0, 0, a, 0)] * 5
    if k == 'Z': return [(T0, .3, 0, a, 0)] * 5
    if k == 'H': return [(UV, 0, a, 0, 0)] * 3
    bar = (T0, .06, 0, 0, 0)
    if k == 'P': return [u, (UV, 0, 0, 0, a), (UV, 0, .25, 0, 0), (UV, 0, .18, 0, 0), (UV, 0, .1, 0, 0)] if tail else [u, u]
    if k == 'B': return [bar, (T0, .3, 0, 0, a), (T0, .6, 0, 0, 0)] if tail else [bar, bar]
    if k == 'C': return [u, (UV, 0, 0, 0, a)] + [(UV, 0, 0, a, 0)] * 4 if tail else [u, u]
    if k == 'J': return [bar, (T0, .3, 0, 0, a)] + [(T0, .3, 0, a, 0)] * 3 if tail else [bar, bar]
    return [u, u]

def formants(n, p, other):                              # formant targets of phone n at position p (0..1)
    if n in F:
        f = F[n]
        if isinstance(f[0], tuple): return tuple(s + (e - s) * p for s, e in zip(*f))
        return f
    if n in C and C[n][1]: return C[n][1]
    return formants(other, 1 - p, 'ax') if other not in ('pau', 'hh') else (500, 1500, 2500)

def reson(f, bw):                                       # Klatt resonator coefficients
    c = -math.exp(-2 * math.pi * bw / RATE); b = 2 * math.exp(-math.pi * bw / RATE) * math.cos(2 * math.pi * f / RATE)
    return (1 - b - c, b, c)

GAIN = {}
def gain(f):                                            # voicing gain that gives these formants an RMS of 3000
    f = tuple(int(x / 20) * 20 for x in f)
    if f not in GAIN:
        cas = [reson(x, bw) for x, bw in zip(f, (90, 110, 170))] + [reson(3500, 250)]; st = [[0, 0] for _ in cas]; lp = 0; e = []
        for i in range(T0 * 8):
            x = 600 if i % T0 == 0 else 0; lp = x + 0.6 * lp; x = lp
            for k, (A, B, Cc) in enumerate(cas): y = A * x + B * st[k][0] + Cc * st[k][1]; st[k] = [y, st[k][0]]; x = y
            e.append(x * x)
        GAIN[f] = 3000 / math.sqrt(sum(e[T0 * 4:]) / (T0 * 4))
    return GAIN[f]

def synth(a, b):                                        # diphone a.b: (period sizes, split, samples)
    fa, fb = frames(a, True), frames(b, False)
    plan = [(x, a, 0.5 + 0.5 * i / len(fa), -sum(y[0] for y in fa[i:])) for i, x in enumerate(fa)]
    plan += [(x, b, 0.5 * i / len(fb), sum(y[0] for y in fb[:i])) for i, x in enumerate(fb)]
    rnd = random.Random(ID[a] * 64 + ID[b]); out = []
    st = [[0, 0] for _ in range(5)]; prev = (0, 0, 0, 0); lp = 0
    for (ln, av, ah, af, bu), n, p, t in plan:
        w = min(1, max(0, (t + ln / 2 + 480) / 960.0)); w = w * w * (3 - 2 * w)   # 60 ms smooth blend
        fA, fB = formants(a, p if n == a else 1, b), formants(b, p if n == b else 0, a)
        fm = [(1 - w) * x + w * y for x, y in zip(fA, fB)]; gv = gain(fm)
        cas = [reson(x, bw) for x, bw in zip(fm, (90, 110, 170))] + [reson(3500, 250)]
        fr = C[n][2] if n in C and C[n][2] else (5000, 4000); fres = reson(*fr)
        for i in range(ln):
            g = i / float(ln); cur = [pv + (x - pv) * g for pv, x in zip(prev, (av, ah, af, 0))]
            x = ((av * 600 if i == 0 else 0) + cur[1] * rnd.uniform(-1, 1) * 40) * gv
            lp = x + 0.6 * lp; x = lp
            for k, (A, B, Cc) in enumerate(cas):
                y = A * x + B * st[k][0] + Cc * st[k][1]; st[k] = [y, st[k][0]]; x = y
            nz = rnd.uniform(-1, 1) * (cur[2] + (bu * math.exp(-6 * g) if bu else 0)) * 9000
            A, B, Cc = fres; y = A * nz + B * st[4][0] + Cc * st[4][1]; st[4] = [y, st[4][0]]
            out.append(x + y)
        prev = (av, ah, af, 0)
    s = [max(-30000, min(30000, int(round(v)))) for v in out]
    return [f[0][0] for f in plan], len(fa), s

def huffman(samples):                                   # Huffman.decodeSamples format
    for q in range(4, 12):
        v = [x >> q if x >= 0 else -((-x) >> q) for x in samples]; d = [v[0]] + [v[i] - v[i - 1] for i in range(1, len(v))]
        size = [abs(x).bit_length() for x in d]; freq = {}
        for s in size: freq[s] = freq.get(s, 0) + 1
        L = dict((s, 1) for s in freq)
        if len(freq) > 1:
            L = dict((s, 0) for s in freq); h = [(f, s, [s]) for s, f in freq.items()]; heapq.heapify(h)
            while len(h) > 1:
                f1, k1, x1 = heapq.heappop(h); f2, k2, x2 = heapq.heappop(h)
                for s in x1 + x2: L[s] += 1
                heapq.heappush(h, (f1 + f2, min(k1, k2), x1 + x2))
        code, c, prevl = {}, 0, 0
        for l, s in sorted((l, s) for s, l in L.items()):
            c <<= l - prevl; prevl = l; code[s] = (l, c); c += 1
        bits = []
        for x, s in zip(d, size):
            l, cv = code[s]; bits += [(cv >> i) & 1 for i in range(l - 1, -1, -1)]
            if s: e = x if x > 0 else x + (1 << s) - 1; bits += [(e >> i) & 1 for i in range(s - 1, -1, -1)]
        bits += [0] * (-len(bits) % 8)
        body = bytes([q]) + bytes(L.get(2 * i, 0) | L.get(2 * i + 1, 0) << 4 for i in range(8))
        body += bytes(sum(bits[i + j] << (7 - j) for j in range(8)) for i in range(0, len(bits), 8))
        if len(body) < 3000: return body
    raise ValueError('diphone too large')

def prons():                                            # the pronunciations of /db/ecprons (DictionaryHeader layout)
    h = open(os.path.join(RES, 'db', 'ecprons.idx'), 'rb').read()
    name = h[16:24].rstrip(b'\0').decode(); n, nb, S, _, G, _, _, kw = struct.unpack('<8i', h[24:56])
    o = 56 + nb * kw; T = struct.unpack('<i', h[o:o + 4])[0]; o += 4 + 8 * T
    L = struct.unpack('<i', h[60 + nb * kw:64 + nb * kw])[0]
    tree = dict(((l, v), s) for v, l, s in (struct.unpack('<HBB', h[o + 4 * i:o + 4 * i + 4]) for i in range(L)))
    res = []
    for blk in range(nb):
        d = open(os.path.join(RES, 'db', '%s%04d.bin' % (name, blk)), 'rb').read()
        cnt, g = struct.unpack('<HH', d[:4]); offs = struct.unpack('<%dH' % (g + 1), d[4:6 + 2 * g]); base = 6 + 2 * g
        for gi in range(g):
            pos = (base + offs[gi]) * 8
            for _ in range(min(1 << G, cnt - (gi << G))):
                s = ''
                while True:
                    l = v = 0
                    while (l, v) not in tree: v = v << 1 | d[pos >> 3] >> (pos & 7) & 1; pos += 1; l += 1
                    if tree[(l, v)] == 0: break
                    s += chr(tree[(l, v)])
                res.append(s)
    return res

def phones(word):                                       # StringTableLoader.normalize's split of one word
    out, i = [], 0
    while i < len(word):
        t = word[i:i + 2] if word[i:i + 2] in ('aJ', 'RI', 'dV', 'tF', 'aI') else word[i]; i += len(t)
        if t in '57()-': continue
        if t not in SYM: return None
        out.append(SYM[t])
    return out

pairs = set(('pau', n) for n in NAMES if kind(n) != 'X') | set((n, 'pau') for n in NAMES if kind(n) != 'X')
for pr in prons():
    words = [phones(w) for w in pr.split()]
    if not words or None in words: continue
    seq = ['pau']
    for w in words: seq += w + ['pau']
    seq2 = [x for x in seq if x != 'pau']
    for s in (seq, seq2):
        for x, y in zip(s, s[1:]):
            pairs.add((x, y))
            if x == 's' and y in ('p', 't', 'k'): pairs.add(('s', {'p': 'b', 't': 'd', 'k': 'g'}[y]))
    for x, y, z in zip(seq, seq[1:], seq[2:]):
        if x == 's' and y in ('p', 't', 'k'): pairs.add(({'p': 'b', 't': 'd', 'k': 'g'}[y], z))

D = os.path.join(RES, 'data'); os.makedirs(D, exist_ok=True)
for f in os.listdir(D): os.remove(os.path.join(D, f))
rec = lambda s, key: bytes((ord(c) ^ key) for c in s).ljust(8, b'\0')
open(os.path.join(D, 'p.0'), 'wb').write(bytes([42, 8, len(VOWELS), len(CONS), 0]) + b''.join(rec(n, 42) for n in NAMES)
                                         + b''.join(bytes([CLASS[kind(n)][0], 0, CLASS[kind(n)][1], 0]) for n in NAMES))
cname = lambda s: SYM[s] + ('0' if kind(SYM[s]) == 'V' and s not in SYM_B else '')
open(os.path.join(D, 'c.0'), 'wb').write(bytes([42, 8, 0, 0, 0]) + rec('pau', 42)
                                         + b''.join(rec(cname(s), 42) for s in SYM_A + SYM_B + SYM_C))
ms = lambda x: int(round(x * 65536 / 850.0))            # KerningTable: ms = 850 * (base + type * factor / 10) >> 16
open(os.path.join(D, 'd.0'), 'wb').write(b''.join(struct.pack('<HH', ms(DUR[kind(n)][0] + (20 if isinstance(F.get(n, (0,))[0], tuple) else 0)),
                                                              ms(DUR[kind(n)][1])) for n in NAMES))
open(os.path.join(D, 't.0'), 'wb').write(struct.pack('<4i', 7, RATE, 120, 20))   # format, rate, base pitch, accent (Hz)
open(os.path.join(D, 'm.0'), 'wb').write(struct.pack('<i', 16) + b''.join(struct.pack('<i', 65536 // n if n else 0) for n in range(512)))
for a, b in sorted(pairs):
    sizes, split, s = synth(a, b); body = huffman(s)
    data = bytes([len(sizes), split] + sizes) + struct.pack('<H', len(body)) + body
    assert len(data) <= 3072 and max(sizes) < 256
    open(os.path.join(D, '%d.%d' % (ID[a], ID[b])), 'wb').write(data)
print(len(pairs), 'diphones,', sum(os.path.getsize(os.path.join(D, f)) for f in os.listdir(D)), 'bytes in', D)
