#!/usr/bin/env python3
"""Writes the music app's resources into 002_com/src/main/resources: /resources.res, /new.res, /rank.res
(resource bundles in the plain layout com.ui.kit.resources.ResourceLoader reads) and /wait-circle.png.
The pictures are plain placeholders of the sizes the screens use."""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

def png(w, h, pixel):
    rows = b''.join(b'\0' + b''.join(struct.pack('>I', pixel(x, y)) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))

def box(w, h, rgb):
    """An opaque rgb box with a darker edge."""
    edge = (rgb >> 1) & 0x7f7f7f
    return png(w, h, lambda x, y: ((edge if x in (0, w - 1) or y in (0, h - 1) else rgb) << 8) | 0xff)

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

def bundle(entries):
    return struct.pack('>h', len(entries)) + b''.join(entries)

def image(name, data):
    return b'\xf3' + utf(name) + struct.pack('>i', len(data)) + data

def l10n(name, lang, texts):
    keys = sorted(texts)
    return (b'\xf9' + utf(name) + struct.pack('>hh', len(keys), 1) + b''.join(utf(k) for k in keys)
            + utf(lang) + b''.join(utf(texts[k]) for k in keys))

def theme(name, colors):
    return b'\xf2' + utf(name) + struct.pack('>h', len(colors)) + b''.join(
        utf(k) + struct.pack('>i', v) for k, v in sorted(colors.items()))

def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)

tabs = [0x3399cc, 0xcc6633, 0x66aa33, 0x9966cc, 0xcc9933]
write('resources.res', bundle(
    [image('cover.png', box(240, 320, 0x006699)), image('icon_bluedot.png', box(12, 12, 0x3366ff)),
     image('listbg.png', box(240, 40, 0x445566)), image('delete.png', box(16, 16, 0xcc3333)),
     image('arrow_refresh_small.png', box(16, 16, 0x33aa33)), image('image.png', box(40, 40, 0xcccccc))]
    + [image('bar_0%d.gif' % (i + 1), box(240, 40, c)) for i, c in enumerate(tabs)]
    + [image('btn_0%d.png' % (i + 1), box(40, 36, c)) for i, c in enumerate(tabs)]
    + [image('bigbtn_0%d.png' % (i + 1), box(48, 44, c)) for i, c in enumerate(tabs)]
    + [l10n('localize', 'zh_TW', {'exit': '離開', 'back': '返回', 'about': '說明'})]))
write('new.res', bundle([image('iphone', box(240, 320, 0xf0f0f0)),
                         theme('iTheme', {'Title.bgColor': 0x006699, 'Title.fgColor': 0xffffff,
                                          'SoftButton.bgColor': 0x006699, 'SoftButton.fgColor': 0xffffff})]))
write('rank.res', bundle([image('t%d.png' % n, box(24, 24, 0xff9900 - n * 0x0a00)) for n in range(1, 21)]))

def ring(x, y):
    d = (x - 11.5) ** 2 + (y - 11.5) ** 2
    if not 36 <= d <= 121:
        return 0
    return (0x003366 if x < 12 and y < 12 else 0x99bbdd) << 8 | 0xff
write('wait-circle.png', png(24, 24, ring))
