#!/usr/bin/env python3
"""Writes the game's data files into src/main/resources: placeholder art (one colour per
picture), the UI forms, the effect table, the purchase settings, the font and the levels."""
import os
import re
import struct
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
OUT = os.path.join(ROOT, 'src', 'main', 'resources')


def h(*v):
    return struct.pack('>%dh' % len(v), *v)


def i32(*v):
    return struct.pack('>%di' % len(v), *v)


def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


class Set:
    """An animation set: pictures (global ids), segments and actions of keys."""

    def __init__(self):
        self.pics, self.segs, self.actions, self.effects = [], [], {}, []

    def pic(self, gid):
        if gid not in self.pics:
            self.pics.append(gid)
        return self.pics.index(gid)

    def seg(self, gid, ox, oy, boxes, transform=0):
        self.segs.append((self.pic(gid), transform, ox, oy, boxes))
        return len(self.segs) - 1

    def act(self, a, loop, keys):
        self.actions[a] = (loop, keys)

    def data(self):
        n = max(self.actions) + 1 if self.actions else 0
        out = h(len(self.pics)) + h(*self.pics)
        out += h(*([0] * len(self.pics))) + bytes(len(self.pics))
        out += h(0)
        out += h(len(self.segs)) + b''.join(bytes([p, t]) for p, t, _, _, _ in self.segs)
        out += bytes(len(self.segs))
        offs, boxes = [0], []
        for s in self.segs:
            boxes += s[4]
            offs.append(len(boxes))
        out += h(*offs) + h(0)
        keys, koffs, loops = [], [0], []
        for a in range(n):
            loop, ks = self.actions.get(a, (1, [(0, 4, 0, 0, 0)]))
            keys += ks
            koffs.append(len(keys))
            loops.append(loop)
        out += h(n) + bytes(loops) + bytes(n) + h(*koffs)
        out += h(len(self.effects)) + b''.join(h(a, g) for a, g in self.effects)
        out += h(len(boxes), len(self.segs)) + b''.join(h(*b) for b in boxes)
        out += b''.join(h(ox, oy, 0, 0) for _, _, ox, oy, _ in self.segs)
        out += h(len(keys)) + b''.join(struct.pack('>BBbbB', *k) for k in keys)
        return out


def anim_file(sets, pics):
    body = [s.data() if s else Set().data() for s in sets]
    out = h(len(sets), len(pics))
    pos = 0
    offs = []
    for b in body:
        offs.append(pos)
        pos += len(b)
    out += i32(*(offs + [pos])) + b''.join(body)
    frames = [h(w, hh) + struct.pack('>I', c) for w, hh, c in pics]
    pos, offs = 0, []
    for f in frames:
        offs.append(pos)
        pos += len(f)
    return out + i32(*(offs + [pos])) + b''.join(frames)


PICS = []


def picture(w, hh, color):
    PICS.append((w, hh, color))
    return len(PICS) - 1


def body(s, gid, w, hh):
    """A segment standing on its anchor: body box, then a fire point at the front."""
    return s.seg(gid, -w // 2, -hh, [(-w // 2, -hh, w, hh), (w // 2 - 1, -hh * 3 // 5, 2, 2)])


def centred(s, gid, w, hh):
    return s.seg(gid, -w // 2, -hh // 2, [(-w // 2, -hh // 2, w, hh), (-w // 2, -hh // 2, w, hh)])


def hero(color):
    s = Set()
    stand = body(s, picture(16, 32, color), 16, 32)
    down = body(s, picture(32, 10, color), 32, 10)
    ball = body(s, picture(16, 16, color), 16, 16)
    crouch = body(s, picture(16, 24, color), 16, 24)
    for a in range(34):
        s.act(a, 1, [(stand, 4, 0, 0, 0)])
    s.act(0, 1, [(stand, 4, 0, 0, 1 | 4)])
    s.act(1, 1, [(stand, 3, 3, 0, 1 | 4), (stand, 3, 3, 0, 1 | 4)])
    s.act(2, 0, [(stand, 4, 6, 0, 1 | 4), (stand, 4, 2, 0, 1 | 4)])
    s.act(3, 0, [(down, 30, 0, 0, 1 | 4)])
    s.act(4, 0, [(stand, 6, -2, 0, 1 | 4), (stand, 4, 0, 0, 1 | 4)])
    s.act(5, 0, [(crouch, 2, 0, 0, 0)])
    s.act(6, 0, [(stand, 60, 0, -9, 2 | 4)])
    s.act(7, 1, [(stand, 4, 0, 0, 0)])
    s.act(8, 0, [(stand, 60, 5, -9, 1 | 2 | 4)])
    s.act(9, 1, [(stand, 4, 0, 0, 0)])
    s.act(10, 0, [(ball, 3, 0, -4, 2 | 4), (ball, 3, 0, 0, 0), (ball, 3, 0, 0, 0)])
    s.act(11, 0, [(ball, 9, 0, -3, 2 | 4)])
    s.act(12, 0, [(stand, 8, -2, 0, 1)])
    s.act(13, 1, [(crouch, 4, 0, 0, 1 | 4)])
    s.act(14, 0, [(crouch, 3, 0, 0, 1 | 4)])
    s.act(15, 0, [(crouch, 3, 0, 0, 1 | 4)])
    s.act(16, 0, [(stand, 2, 0, 0, 1 | 4), (stand, 3, 0, 0, 1 | 4 | 16), (stand, 3, 0, 0, 1 | 4)])
    s.act(18, 0, [(stand, 10, 0, 0, 1 | 4)])
    s.act(19, 0, [(stand, 2, 0, 0, 8), (stand, 3, 0, 0, 8 | 16), (stand, 3, 0, 0, 8)])
    s.act(21, 0, [(crouch, 2, 0, 0, 1 | 4), (crouch, 3, 0, 0, 1 | 4 | 16), (crouch, 2, 0, 0, 1 | 4)])
    s.act(22, 0, [(crouch, 6, 0, 0, 1 | 4)])
    s.act(23, 0, [(crouch, 4, 0, 0, 1 | 4)])
    s.act(24, 0, [(stand, 6, -4, 0, 1 | 4), (stand, 3, 0, 0, 1 | 4)])
    s.act(25, 0, [(stand, 10, 0, 0, 1 | 4)])
    s.act(26, 0, [(stand, 3, 0, 0, 1 | 4), (stand, 3, 0, 0, 1 | 4 | 16), (stand, 6, 0, 0, 1 | 4)])
    s.act(27, 0, [(stand, 6, 0, 0, 1 | 4)])
    s.act(33, 1, [(stand, 6, 0, 0, 0)])
    return s


def enemy(color, w, hh, effects, flying=False):
    """Actions 0..24 stand still (one-shot where an enemy waits for the end); overrides follow."""
    s = Set()
    seg = body(s, picture(w, hh, color), w, hh)
    hurt = body(s, picture(w, hh, 0xFFFFFFFF), w, hh)
    still = 1 | (8 if flying else 4)
    for a in range(25):
        s.act(a, 0, [(seg, 8, 0, 0, still)])
    s.effects = effects
    return s, seg, hurt


def thing(color, w, hh, centre=True):
    s = Set()
    gid = picture(w, hh, color)
    seg = centred(s, gid, w, hh) if centre else body(s, gid, w, hh)
    for a in range(10):
        s.act(a, 1, [(seg, 4, 0, 0, 0)])
    return s, seg


def game_sets():
    sets = [None] * 41
    sets[0], sets[1], sets[2] = hero(0xFF40C0FF), hero(0xFF40FF80), hero(0xFFFF8040)
    s = Set()
    for d in range(20):
        seg = s.seg(picture(5, 7, 0xFFFFFFFF if d < 10 else 0xFF40FF40), 0, 0, [])
        s.act(d, 0, [(seg, 14, 0, 0, 0)])
    sets[5] = s
    sets[10], _ = thing(0xFFFF6020, 24, 16)
    s, seg = thing(0xFFFFFF80, 12, 12)
    for a in (0, 1, 2, 3, 4, 9):
        s.act(a, 0, [(seg, 3, 0, 0, 0), (seg, 3, 0, 0, 0)])
    sets[11] = s
    s = Set()
    shots = [(8, 3, 0xFF80FFFF), (5, 5, 0xFFFFFF40), (12, 6, 0xFFFF8000), (6, 6, 0xFFFF4040),
             (8, 8, 0xFFFF40FF), (28, 28, 0xC0FF8000), (8, 6, 0xFFFF6020), (8, 8, 0xFF808080), (10, 10, 0xFFFFFFFF)]
    for a, (w, hh, c) in enumerate(shots):
        seg = centred(s, picture(w, hh, c), w, hh)
        s.act(a, 0 if a in (5, 8) else 1, [(seg, 3, 0, 0, 0), (seg, 3, 0, 0, 0)])
    sets[12] = s
    s, seg = thing(0xFF80FFC0, 8, 8)
    s.act(1, 0, [(seg, 4, 0, 0, 0)])
    sets[13] = s
    s, seg = thing(0xFFFF6020, 20, 12)
    s.act(0, 1, [(seg, 10, 0, 0, 0), (seg, 10, 0, 0, 16)])
    sets[14] = s
    sets[15], _ = thing(0xFFFF3000, 10, 10, centre=False)
    sets[16], _ = thing(0xFF30FF30, 10, 10, centre=False)
    sets[17], _ = thing(0xFFFFD700, 8, 8, centre=False)
    s, seg, hurt = enemy(0xFFC04040, 16, 28, [(8, 4)])
    s.act(4, 1, [(seg, 8, 0, 0, 1 | 4)])
    s.act(6, 1, [(seg, 4, 2, 0, 1 | 4)])
    s.act(8, 0, [(seg, 4, 0, 0, 1 | 4), (seg, 4, 0, 0, 1 | 4 | 16), (seg, 6, 0, 0, 1 | 4)])
    s.act(1, 0, [(hurt, 6, -2, 0, 1 | 4)])
    s.act(21, 0, [(hurt, 10, 0, 0, 1 | 4)])
    sets[20] = s
    s, seg, hurt = enemy(0xFFC080FF, 20, 14, [(1, 7)], flying=True)
    s.act(0, 1, [(seg, 8, 2, 0, 1 | 8)])
    s.act(1, 0, [(seg, 4, 0, 0, 1 | 8), (seg, 4, 0, 0, 1 | 8 | 16)])
    s.act(2, 0, [(hurt, 10, 0, 0, 1 | 8)])
    sets[21] = s
    for n, c, fx in ((22, 0xFF802020, [(1, 5), (2, 4)]), (23, 0xFF602080, [(1, 5), (2, 8)])):
        s, seg, hurt = enemy(c, 40, 48, fx)
        s.act(0, 0, [(seg, 20, 0, 0, 1 | 4)])
        s.act(1, 0, [(seg, 6, 0, 0, 1 | 4), (seg, 6, 0, 0, 1 | 4 | 16), (seg, 6, 0, 0, 1 | 4)])
        s.act(2, 0, [(seg, 6, 0, 0, 1 | 4), (seg, 6, 0, 0, 1 | 4 | 16), (seg, 6, 0, 0, 1 | 4)])
        s.act(3, 0, [(hurt, 20, 0, 0, 1 | 4)])
        sets[n] = s
    s, seg, hurt = enemy(0xFF40A0A0, 14, 14, [])
    s.act(1, 0, [(hurt, 10, 0, 0, 1 | 4)])
    sets[24] = s
    s, seg, hurt = enemy(0xFFA0A040, 16, 16, [(0, 5)])
    s.act(0, 0, [(seg, 40, 0, 0, 1 | 4), (seg, 2, 0, 0, 1 | 4 | 16)])
    s.act(1, 0, [(hurt, 12, 0, 0, 1 | 4)])
    sets[25] = s
    s, seg, hurt = enemy(0xFF40A040, 16, 20, [(1, 4)])
    s.act(0, 0, [(seg, 30, 0, 0, 1 | 4)])
    s.act(1, 0, [(seg, 4, 0, 0, 1 | 4), (seg, 4, 0, 0, 1 | 4 | 16), (seg, 4, 0, 0, 1 | 4)])
    sets[26] = s
    s, seg, hurt = enemy(0xFFE0A000, 14, 14, [])
    s.act(0, 1, [(seg, 8, 1, 0, 1 | 4)])
    s.act(1, 0, [(hurt, 10, 0, 0, 1 | 4)])
    sets[27] = s
    s, seg, hurt = enemy(0xC0E0E0FF, 20, 24, [], flying=True)
    s.act(24, 0, [(seg, 10, 0, 0, 1 | 8)])
    s.act(6, 1, [(seg, 8, 0, 0, 8)])
    s.act(21, 0, [(hurt, 10, 0, 0, 1 | 8)])
    sets[28] = s
    sets[29], _ = thing(0xFF808080, 10, 10)
    sets[30], _ = thing(0xFFFFFF00, 6, 16, centre=False)
    s, seg = thing(0xFF8040C0, 20, 20, centre=False)
    s.act(0, 1, [(seg, 10, 0, 0, 0), (seg, 10, 0, 0, 16)])
    s.act(1, 0, [(seg, 10, 0, 0, 0)])
    sets[31] = s
    s, seg = thing(0xFFA06020, 16, 18, centre=False)
    open_ = body(s, picture(16, 8, 0xFFA06020), 16, 8)
    s.act(1, 0, [(open_, 10, 0, 0, 0)])
    s.act(2, 0, [(open_, 10, 0, 0, 0)])
    sets[32] = s
    s, seg = thing(0xFF60C0FF, 24, 24, centre=False)
    cursor = s.seg(picture(80, 16, 0x80FFFFFF), -40, -8, [])
    s.act(9, 1, [(cursor, 4, 0, 0, 0)])
    for e in range(4):
        s.act(e, 1, [(s.seg(picture(16, 12, [0xFFFFD700, 0xFF80FFFF, 0xFF30FF30, 0xFFFF3000][e]), -8, -6, []), 4, 0, 0, 0)])
    sets[33] = s
    sets[34], _ = thing(0xFFFF8080, 12, 12)
    s, seg = thing(0xFF8080FF, 16, 16)
    s.act(1, 0, [(seg, 30, 0, 0, 0)])
    sets[35] = s
    sets[36], _ = thing(0xFF404040, 16, 32, centre=False)
    s = Set()
    seg = s.seg(picture(32, 32, 0xFF707070), -16, -32, [(-16, -32, 32, 32)])
    for a in range(10):
        s.act(a, 1, [(seg, 4, 0, 0, 0)])
    sets[37] = s
    s = Set()
    seg = s.seg(picture(48, 8, 0xFFB0B0B0), -24, -8, [(-24, -8, 48, 8)])
    for a in range(10):
        s.act(a, 1, [(seg, 4, 0, 0, 0)])
    sets[38] = s
    s, seg = thing(0xFF20FF20, 16, 40, centre=False)
    s.act(1, 0, [(seg, 6, 0, 0, 0)])
    sets[39] = s
    s, seg = thing(0xFFFF2020, 40, 40, centre=False)
    for a in (1, 2):
        s.act(a, 0, [(seg, 6, 0, 0, 0), (seg, 6, 0, 0, 0)])
    sets[40] = s
    return sets


def ui_file():
    global PICS
    PICS = []
    s = Set()
    seg = s.seg(picture(1, 1, 0), 0, 0, [])
    s.act(0, 1, [(seg, 4, 0, 0, 0)])
    s.act(1, 1, [(s.seg(picture(40, 40, 0x60FFFF00), -20, -20, []), 6, 0, 0, 0), (s.seg(picture(36, 36, 0x40FFFF00), -18, -18, []), 6, 0, 0, 0)])
    s.act(2, 1, [(s.seg(picture(300, 190, 0xC0102040), -150, -95, []), 4, 0, 0, 0)])
    s.act(3, 1, [(s.seg(picture(32, 32, 0xFF4080C0), -16, -16, []), 4, 0, 0, 0)])
    s.act(5, 1, [(s.seg(picture(240, 60, 0xE0000000), -120, -30, []), 4, 0, 0, 0)])
    hl = picture(40, 40, 0x50FFFFFF)
    for r in range(6):
        s.act(10 + r, 1, [(s.seg(hl, 56 + 48 * r - 160 - 20, -20, []), 4, 0, 0, 0)])
    data = anim_file([s], PICS)
    PICS = []
    return data


def forms():
    """o.bin: a names section, then for each of the 7 forms its cells of 18 shorts."""
    def cell(x, y, w, hh, action=-1, effect=-1, kind=2):
        c = [0] * 18
        c[2] = 0 if action >= 0 else -1
        c[3] = action
        c[9], c[10], c[11], c[12] = x - 72, y - 16, w, hh
        c[14], c[16] = kind, effect
        return c

    def form(n, cells):
        f = [cell(0, 0, 1, 1)] * n
        f = list(f)
        f[0] = cell(10, 25, 300, 190, 2)
        for k, v in cells.items():
            f[k] = v
        return f

    g0 = {i + 1: cell(40 + i * 48, 44, 32, 32, 3, 1) for i in range(6)}
    g0[9] = cell(140, 40, 40, 40, 10)
    g0[15] = cell(20, 140, 280, 20)
    g1 = {18: cell(200, 50, 60, 10), 20: cell(200, 66, 60, 10), 21: cell(200, 82, 60, 10),
          22: cell(200, 98, 60, 10), 23: cell(200, 114, 60, 10),
          25: cell(30, 140, 80, 20), 26: cell(120, 140, 80, 20), 27: cell(210, 140, 80, 20)}
    g2 = {}
    for i in range(5):
        g2[23 + i] = cell(40, 40 + 30 * i, 100, 6)
        g2[39 + i] = cell(20, 32 + 30 * i, 280, 24, -1, 1)
    for i, k in enumerate((28, 30, 32, 29, 31, 33)):
        g2[k] = cell(180 + 60 * (i // 3), 40 + 30 * (i % 3), 40, 10)
    g3 = {8: cell(40, 60, 100, 6), 10: cell(40, 110, 100, 6), 11: cell(130, 100, 60, 20),
          12: cell(180, 56, 40, 10), 13: cell(180, 106, 40, 10),
          14: cell(20, 44, 280, 30, -1, 1), 15: cell(20, 94, 280, 30, -1, 1)}
    g4 = {3: cell(30, 40, 260, 20), 4: cell(30, 150, 260, 40, kind=1)}
    g5 = {7: cell(100, 40, 120, 20), 3: cell(100, 70, 120, 20), 4: cell(100, 100, 120, 20),
          5: cell(100, 130, 120, 20), 6: cell(100, 160, 120, 20)}
    g6 = {0: cell(40, 90, 240, 60, 5), 2: cell(50, 110, 220, 20)}
    groups = [form(16, g0), form(28, g1), form(44, g2), form(16, g3), form(5, g4), form(8, g5), form(3, g6)]
    names = ['menu', 'status', 'weapons', 'firebird', 'tasks', 'system', 'message']
    out = h(len(names)) + b''.join(h(0) + utf(n) for n in names)
    out += h(len(groups))
    for g in groups:
        out += h(len(g)) + b''.join(h(*c) for c in g)
    return out


def effects():
    """e.bin: groups of object groups, then object parts of 14 shorts, then three empty tables.
    Part: mode, 0, animation, 0, angle, speed, impact animation, ax, ay, dx, dy, flags, 0, 0."""
    parts = [
        [(3, 6, 0, 0, 8, 0, 0, 0, 0, 0)],
        [(4, 0, 0, 10, 8, 0, 0, 0, 0, 0)],
        [(4, 1, -10, 9, 8, 0, 0, 0, 0, 0), (4, 1, 0, 9, 8, 0, 0, 0, 0, 0), (4, 1, 10, 9, 8, 0, 0, 0, 0, 0)],
        [(4, 2, 0, 5, 5, 1, 0, 0, 0, 0)],
        [(0, 3, 0, 5, 8, 0, 0, 0, 0, 0)],
        [(1, 4, 0, 0, 8, 0, 0, 0, 0, 0)],
        [(0, 5, 0, 0, 5, 0, 0, 0, -12, 0)],
        [(0, 7, 60, 4, 5, 0, 1, 0, 0, 0x20)],
        [(0, 3, 30, 4, 8, 0, 0, 0, -10, 0), (0, 3, 90, 4, 8, 0, 0, 0, -10, 0), (0, 3, 150, 4, 8, 0, 0, 0, -10, 0)],
    ]
    out = h(len(parts)) + b''.join(h(1) + h(g, 0, 0, 0) for g in range(len(parts)))
    out += h(len(parts))
    for p in parts:
        out += h(len(p))
        for mode, anim, ang, spd, hit, ax, ay, dx, dy, fl in p:
            out += h(mode, 0, anim, 0, ang, spd, hit, ax, ay, dx, dy, fl, 0, 0)
    return out + h(0) + h(0) + h(0)


def sms():
    texts = ['试玩结束。|发送一条短信即可激活完整版游戏，继续你的冒险。|激活后可以进入后面的全部关卡，挑战更强大的敌人。|'
             '收集魔晶完成任务，攻破每一个据点。|已经获得的魔源、等级和升级都会保留。|激活只需一次，以后不再提示。|信息费2元，不含通信费。',
             '开通火鸟无限：火鸟石立即充满，火鸟随时召唤。信息费4元，不含通信费。',
             '获得2000魔源，用来升级武器和火鸟。信息费2元，不含通信费。',
             '原地复活，生命和魔能全满。信息费1元，不含通信费。']
    out = i32(4) + b''.join(utf(n) for n in ('04172635', '15263748', '26374859', '37485960'))
    out += i32(4) + b''.join(utf('k') for _ in range(4))
    out += i32(4) + b''.join(utf('GAME%d' % i) for i in range(4))
    out += i32(4) + i32(1, 2, 1, 4, 1, 2, 1, 1)
    out += i32(4) + bytes([1, 1, 1, 1])
    out += i32(4) + i32(1, 0, 0) + i32(1, 0, 4) + i32(1, 0, 2000) + i32(1, 0, 0)
    out += i32(4) + b''.join(utf(t) for t in texts)
    out += i32(3) + utf('') + utf('更多游戏') + utf('#')
    return out + bytes([0, 0, 1])


def font():
    chars = set(chr(c) for c in range(32, 127))
    for dirpath, _, files in os.walk(os.path.join(ROOT, 'src', 'main', 'java')):
        for f in files:
            text = open(os.path.join(dirpath, f), encoding='utf-8').read()
            text = re.sub(r'\\u([0-9a-fA-F]{4})', lambda m: chr(int(m.group(1), 16)), text)
            chars.update(c for c in text if 0x4E00 <= ord(c) <= 0x9FFF or 0xFF00 <= ord(c) <= 0xFFEF)
    signed = sorted(((ord(c) ^ 0x8000) - 0x8000 for c in chars))
    height = 12
    glyph = bytearray()
    for cp in signed:
        full = cp < 0 or cp >= 127
        w = height - 2 if full else height // 2 - 1
        for row in range(height):
            bits = 0
            if cp != 32 and 1 <= row <= height - 2:
                edge = row in (1, height - 2)
                for col in range(w):
                    if edge or col in (0, w - 1):
                        bits |= 0x8000 >> col
            glyph += struct.pack('>H', bits)
    return bytes([height]) + h(len(signed)) + h(*signed) + bytes(glyph)


def level(tiles_rows, start, layouts, actors):
    rows = len(tiles_rows)
    cols = len(tiles_rows[0])
    tiles = bytes({'#': 1, '=': 17}.get(c, 0) for r in tiles_rows for c in r)
    out = h(cols, rows) + tiles + h(*start) + h(len(layouts)) + b''.join(h(*l) for l in layouts)
    out += h(len(actors))
    for t, x, y, flip, lay, params in actors:
        out += h(t, x, y) + bytes([flip]) + h(lay, len(params)) + h(*params)
    return out


def grid(cols, rows, ground, extra):
    g = [[' '] * cols for _ in range(rows)]
    for c in range(cols):
        for r in range(ground, rows):
            g[r][c] = '#'
    for r, c0, c1, ch in extra:
        for c in range(c0, c1):
            g[r][c] = ch
    return [''.join(r) for r in g]


def png(w, hh, rgba):
    raw = b''.join(b'\0' + bytes(rgba) * w for _ in range(hh))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, hh, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')


def main():
    os.makedirs(os.path.join(OUT, 'bin'), exist_ok=True)
    os.makedirs(os.path.join(OUT, 'img'), exist_ok=True)
    w = lambda name, data: open(os.path.join(OUT, name), 'wb').write(data)
    w('bin/p.bin', ui_file())
    sets = game_sets()
    w('bin/a.bin', anim_file(sets, PICS))
    w('bin/o.bin', forms())
    w('bin/e.bin', effects())
    w('bin/qq.bin', sms())
    w('bin/do.bin', sms())
    w('bin/font.bin', font())
    g = 27
    w('bin/m1.bin', level(grid(200, 30, g, [(g - 4, 30, 36, '#'), (g - 6, 44, 52, '='), (g - 1, 60, 62, '#'), (g, 96, 100, ' '), (g + 1, 96, 100, ' '), (g + 2, 96, 100, ' ')]),
                          (40, g * 16 - 1), [(0, 0, 0, 0), (1170, 380, 60, 52), (1370, 380, 60, 52), (3080, 380, 40, 52)], [
        (6, 420, 431, 1, -1, [60, 40, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 6, 1]),
        (7, 560, 340, 0, -1, [80, 0, 0, 0, 0, 0, 0, 0, 30, 6, 0, 0, 0, 6]),
        (11, 300, 431, 1, -1, [6, 6, 20, 0]),
        (12, 720, 431, 1, -1, [6, 6, 30, 0]),
        (13, 800, 431, 1, -1, [15, 6, 20, 0, 40]),
        (10, 860, 431, 1, -1, [20, 6, 10, 0]),
        (15, 150, 426, 0, -1, []),
        (14, 940, 380, 1, -1, [60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6]),
        (18, 200, 431, 0, -1, [1]), (18, 230, 431, 0, -1, [1]), (18, 260, 431, 0, -1, [1]), (18, 290, 431, 0, -1, [1]),
        (19, 320, 431, 0, -1, [2]),
        (20, 350, 431, 0, 0, [100]),
        (16, 500, 300, 0, -1, []),
        (3, 380, 380, 0, -1, []),
        (17, 120, 431, 0, -1, [0, 0, 0, 0, 1]),
        (21, 1000, 431, 0, -1, [0, 0, 0, 0, 0, 0, 0, 0, 0, 8]),
        (23, 1060, 431, 1, -1, [40, 4]),
        (22, 1120, 431, 0, -1, [2]),
        (24, 1200, 431, 0, 1, []),
        (25, 300, 300, 1, -1, []),
        (26, 330, 300, 0, -1, []),
        (27, 1400, 380, 0, 2, []),
        (28, 1500, 431, 0, -1, []),
        (29, 1460, 431, 0, -1, []),
        (30, 1568, 410, 0, -1, []),
        (31, 1700, 380, 0, -1, [1, 80, 3, 20, 0]),
        (33, 1880, 431, 0, -1, [0]),
        (8, 2100, 431, 1, -1, [6, 300, 2, 8]),
        (9, 2500, 431, 1, -1, [6, 400, 2, 10]),
        (32, 3100, 431, 0, 3, [2, 1]),
    ]))
    w('bin/m2.bin', level(grid(120, 30, g, [(g - 3, 20, 26, '=')]), (40, g * 16 - 1), [(1800, 380, 40, 52)], [
        (6, 400, 431, 1, -1, [60, 40, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 6, 1]),
        (7, 600, 340, 0, -1, [80, 0, 0, 0, 0, 0, 0, 0, 40, 6, 0, 0, 0, 6]),
        (18, 250, 431, 0, -1, [1]),
        (21, 800, 431, 0, -1, [0, 0, 0, 0, 0, 0, 0, 0, 0, 8]),
        (29, 900, 431, 0, -1, []),
        (31, 1000, 431, 0, -1, [1, 60, 0, 20, 1]),
        (32, 1820, 431, 0, 0, [3, 3]),
    ]))
    w('bin/m3.bin', level(grid(40, 30, g, []), (40, g * 16 - 1), [(270, 380, 60, 52)], [
        (17, 120, 431, 0, -1, [0, 0, 0, 0, 1]),
        (24, 300, 431, 0, 0, []),
    ]))
    w('img/digits.png', png(50, 7, (255, 255, 255, 255)))
    w('img/barA.png', png(100, 5, (64, 255, 64, 255)))
    w('img/barB.png', png(100, 5, (255, 160, 32, 255)))


if __name__ == '__main__':
    main()
