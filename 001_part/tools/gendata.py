#!/usr/bin/env python3
# Writes the resources the dictionary MIDlet (CJTD_SE) reads: /haha/lang_str_table, the /haha/*.png
# placeholders and a small English-Chinese / Chinese-English dictionary in /db/ (format of
# DictionaryHeader, BlockLoader, BitStringReader/StringReader/HuffmanReader; keys at header offset 56).
# Usage: python3 001_part/tools/gendata.py [OUT]   (OUT defaults to 001_part/src/main/resources)
import heapq, itertools, os, struct, sys, zlib

OUT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

# English word, pronunciation (CharRowMapper alphabet also spoken by StringTableLoader; 5/7 = stress), translation.
# Part-of-speech markers: \x03 a. \x08 n. \x0f v. \x11 vi. \x12 vt.
EC = [
    ('apple', '5BpDl', '\x08蘋果'), ('bank', 'bBNk', '\x08銀行;河岸'), ('bird', 'bLd', '\x08鳥'),
    ('book', 'bJk', '\x08書;書本\x12預訂'), ('boy', 'bRI', '\x08男孩'), ('bread', 'brZd', '\x08麵包'),
    ('cat', 'kBt', '\x08貓'), ('child', 'tFaIld', '\x08小孩;孩子'), ('city', '5sItI', '\x08城市'),
    ('coffee', '5kRfI', '\x08咖啡'), ('computer', 'kDm5pjut[', '\x08電腦'),
    ('cold', 'kold', '\x03冷的\x08感冒'), ('dog', 'dRg', '\x08狗'), ('drink', 'drINk', '\x0f喝\x08飲料'),
    ('eat', 'it', '\x0f吃'), ('egg', 'Eg', '\x08蛋;雞蛋'), ('English', '5INglIF', '\x03英國的\x08英語'),
    ('father', '5fAW[', '\x08父親;爸爸'), ('fish', 'fIF', '\x08魚\x11釣魚'), ('flower', '5flaJ[', '\x08花'),
    ('friend', 'frZnd', '\x08朋友'), ('garden', '5gArdDn', '\x08花園'), ('good', 'gJd', '\x03好的'),
    ('green', 'grin', '\x03綠色的\x08綠色'), ('happy', '5hBpI', '\x03快樂的'), ('horse', 'hRrs', '\x08馬'),
    ('house', 'haJs', '\x08房子;家'), ('ice cream', '5aIs 7krim', '\x08冰淇淋'), ('juice', 'dVus', '\x08果汁'),
    ('king', 'kIN', '\x08國王'), ('learn', 'lLn', '\x0f學習;學'), ('measure', '5mZV[', '\x12測量\x08尺寸'),
    ('milk', 'mIlk', '\x08牛奶'), ('moon', 'mun', '\x08月亮'), ('mother', '5mQW[', '\x08母親;媽媽'),
    ('night', 'naIt', '\x08夜晚;晚上'), ('orange', '5RrIndV', '\x08柳橙\x03橙色的'), ('paper', '5pep[', '\x08紙'),
    ('rain', 'ren', '\x08雨\x11下雨'), ('rice', 'raIs', '\x08米;米飯'), ('river', '5rIv[', '\x08河;河流'),
    ('school', 'skul', '\x08學校'), ('sea', 'si', '\x08海'), ('sing', 'sIN', '\x0f唱;唱歌'),
    ('sleep', 'slip', '\x11睡覺\x08睡眠'), ('snow', 'sno', '\x08雪\x11下雪'), ('star', 'stAr', '\x08星星'),
    ('sun', 'sQn', '\x08太陽'), ('teacher', '5titF[', '\x08老師;教師'), ('thank', 'TBNk', '\x12感謝;謝謝'),
    ('tea', 'ti', '\x08茶'), ('tree', 'tri', '\x08樹'), ('water', '5wRt[', '\x08水'),
    ('white', 'hwaIt', '\x03白色的\x08白色'), ('write', 'raIt', '\x0f寫'), ('year', 'jIr', '\x08年'), ('zoo', 'zu', '\x08動物園'),
]
# Chinese headword, English translation (';' separates the senses shown as "-" lines).
CE = [
    ('蘋果', 'apple'), ('書', 'book;writing'), ('貓', 'cat'), ('狗', 'dog'), ('水', 'water'),
    ('花', 'flower;to spend'), ('花園', 'garden'), ('學校', 'school'), ('學習', 'to learn;to study'),
    ('老師', 'teacher'), ('朋友', 'friend'), ('太陽', 'sun'), ('月亮', 'moon'), ('星星', 'star'),
    ('鳥', 'bird'), ('魚', 'fish'), ('馬', 'horse'), ('樹', 'tree'), ('海', 'sea'), ('河', 'river'),
    ('雨', 'rain'), ('雪', 'snow'), ('米', 'rice'), ('麵包', 'bread'), ('牛奶', 'milk'), ('果汁', 'juice'),
    ('冰淇淋', 'ice cream'), ('蛋', 'egg'), ('城市', 'city;town'), ('國王', 'king'), ('銀行', 'bank'),
    ('房子', 'house'), ('家', 'home;family;house'), ('小孩', 'child;kid'), ('男孩', 'boy'),
    ('父親', 'father'), ('母親', 'mother'), ('夜晚', 'night;evening'), ('年', 'year'), ('紙', 'paper'),
    ('動物園', 'zoo'), ('吃', 'to eat'), ('喝', 'to drink'), ('唱歌', 'to sing'), ('睡覺', 'to sleep'),
    ('寫', 'to write'), ('感謝', 'to thank;thanks'), ('測量', 'to measure'), ('快樂', 'happy;glad'),
    ('冷', 'cold'), ('好', 'good;well'), ('白色', 'white'), ('綠色', 'green'), ('英語', 'English'),
    ('英國', 'England;Britain'), ('感冒', 'cold;flu'), ('電腦', 'computer'), ('咖啡', 'coffee'), ('茶', 'tea'),
]

# /haha/lang_str_table: 74 writeUTF strings, index = EngDict.strings[i]
STR = ['英漢字典', '提示', '歡迎使用', '閒置時間已到，程式即將關閉。', '搜尋', '確定', '取消', '查詢',
       '請輸入單字：', '設定', '閒置自動關閉：', '不自動關閉', '分鐘', '小時', '查無符合的單字', '目前沒有記錄',
       '關於', '版本：', '離開', '歷史記錄', '返回', '加入書籤', '刪除書籤', '書籤', '發音',
       '本字典內容僅供學習參考。', '版權所有，', '翻印必究。', '確定要離開字典嗎？', '按「確定」離開，按「返回」繼續使用。',
       '已加入書籤', '已刪除書籤', '說明',
       '上/下鍵：逐字移動。', '左/右鍵：上一頁/下一頁。', '中央鍵或「查詢」：查看所選單字的解釋。',
       '數字鍵或「搜尋」：輸入英文或中文，跳到最接近的單字。', '「歷史記錄」：列出最近查過的單字。',
       '「書籤」：列出書籤，可用「刪除書籤」刪除。', '「設定」：設定閒置多久後自動關閉程式。',
       '左/右鍵：選取解釋中的上一個/下一個詞。', '上/下鍵：跳到上一段/下一段解釋。',
       '中央鍵：查詢選取的詞，英文查英漢，中文查漢英。', '未選取時按中央鍵或「發音」：播放單字發音。',
       '「加入書籤」：將此單字加入書籤。', '「返回」：回到上一個畫面。',
       '', '字典資料讀取錯誤，程式將關閉。', '記憶體不足，程式將關閉。', '',
       '購買', '購買正式版', '將發送一則購買簡訊，簡訊費用依電信業者計算。收到啟用碼後，請選「註冊」輸入。',
       '您曾經購買過。如需再次發送購買簡訊，請選「購買」。', '簡訊傳送中，請稍候…',
       '購買簡訊已送出。收到啟用碼後，請選「註冊」輸入。', '簡訊傳送失敗。', '如需協助，請將下列識別碼告知客服。',
       '已取消購買。', '註冊', '請輸入啟用碼：', '已註冊為正式版。', '啟用碼錯誤，請重新輸入。',
       '資料儲存失敗，程式將於5秒後關閉。', '手機序號：', '識別碼：', '', '試用次數已用完，請購買正式版。',
       '試用版剩餘查詢次數：', '', '', '試用版可查詢60次，歡迎購買正式版。',
       '字典載入中，請稍候。載入完成後請按「確定」開始使用。', 'Cht']

def huff_lengths(freq):                                 # code length per symbol (a lone symbol: 0 bits)
    if len(freq) == 1: return {s: 0 for s in freq}
    cnt = itertools.count(); h = [(f, next(cnt), [s]) for s, f in freq.items()]; heapq.heapify(h)
    L = dict.fromkeys(freq, 0)
    while len(h) > 1:
        f1, _, a = heapq.heappop(h); f2, _, b = heapq.heappop(h)
        for s in a + b: L[s] += 1
        heapq.heappush(h, (f1 + f2, next(cnt), a + b))
    assert max(L.values()) <= 16; return L

def canonical(L):                                       # [(length, code, symbol)] by length; codes MSB-first
    out, code, prev = [], 0, 0
    for l, s in sorted((l, s) for s, l in L.items()):
        code <<= l - prev; prev = l; out.append((l, code, s)); code += 1
    return out

def table(name, strings, utf8, S, G, keyed, kw=16):
    raw = [s.encode('utf-8' if utf8 else 'ascii') for s in strings]
    ntrees = 257 if utf8 else 1; freq = [{} for _ in range(ntrees)]
    ctx = lambda b: 1 + b if utf8 else 0                 # 'T': the previous byte chooses the tree
    for r in raw:
        c = 0
        for b in list(r) + [0]:
            assert utf8 or 0 < b < 128 or b == 0
            freq[c][b] = freq[c].get(b, 0) + 1; c = ctx(b)
    trees = [canonical(huff_lengths(f)) if f else [] for f in freq]
    codes = [{s: (l, v) for l, v, s in t} for t in trees]
    N, nb = len(raw), (len(raw) + (1 << S) - 1) >> S
    for b in range(nb):
        ents = raw[b << S:(b + 1) << S]; data = bytearray(); offs = []
        for g in range(0, len(ents), 1 << G):
            grp = ents[g:g + (1 << G)]; offs.append(len(data)); bits = []
            if keyed: data += grp[0] + b'\0'; grp = grp[1:]   # keyed: group head as raw bytes + NUL
            for r in grp:
                c = 0
                for x in list(r) + [0]:
                    l, v = codes[c][x]; bits += [(v >> i) & 1 for i in range(l - 1, -1, -1)]; c = ctx(x)
            data += bytes(sum(bit << j for j, bit in enumerate(bits[i:i + 8])) for i in range(0, len(bits), 8))
        offs.append(len(data))                          # bytes filled LSB-first; 2 padding bytes end the file
        blk = struct.pack('<HH', len(ents), len(offs) - 1) + struct.pack('<%dH' % len(offs), *offs) + data + b'\0\0'
        assert len(blk) <= 30720
        open(os.path.join(OUT, 'db', '%s%04d.bin' % (name, b)), 'wb').write(blk)
    hdr = bytearray(16); hdr[1] = ord('T') if utf8 else 0
    assert N % (1 << S)                                 # the list takes N as the count and reads block N >> S
    hdr += name.encode().ljust(8, b'\0') + struct.pack('<8i', N, nb, S, 0, G, 0, 0, kw if keyed else 0)
    for b in range(nb if keyed else 0):
        assert len(raw[b << S]) <= kw; hdr += raw[b << S].ljust(kw, b'\0')
    hdr += struct.pack('<i', ntrees) + b''.join(struct.pack('<ii', len(t), 0) for t in trees)
    hdr += b''.join(struct.pack('<HBB', v, l, s) for t in trees for l, v, s in t)
    assert len(hdr) <= 30000
    open(os.path.join(OUT, 'db', name + '.idx'), 'wb').write(hdr)

def png(name, w, h):                                    # fully transparent RGBA placeholder
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    rows = b''.join(b'\0' + b'\0' * 4 * w for _ in range(h))
    open(os.path.join(OUT, 'haha', name), 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                                                     + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))

ci = lambda s: [ord(c) + 32 if 'A' <= c <= 'Z' else ord(c) for c in s]   # Util.compareIgnoreCase order
os.makedirs(os.path.join(OUT, 'db'), exist_ok=True); os.makedirs(os.path.join(OUT, 'haha'), exist_ok=True)
EC.sort(key=lambda e: ci(e[0])); CE.sort(key=lambda e: ci(e[0]))
table('ecwords', [e[0] for e in EC], False, 4, 2, True)
table('ecprons', [e[1] for e in EC], False, 4, 3, False)
table('ectrans', [e[2] for e in EC], True, 3, 1, False)
table('cewords', [e[0] for e in CE], True, 4, 2, True)
table('cetrans', [e[1] for e in CE], False, 3, 2, False)
assert len(STR) == 74
with open(os.path.join(OUT, 'haha', 'lang_str_table'), 'wb') as f:
    for s in STR: b = s.encode('utf-8'); f.write(struct.pack('>H', len(b)) + b)   # no U+0000 or non-BMP: = writeUTF
for n, w, h in [('splash.png', 64, 24), ('cyberon.png', 32, 16), ('cwn-lo.png', 216, 12), ('bracket.png', 4, 12), ('play.png', 24, 12)]:
    png(n, w, h)
