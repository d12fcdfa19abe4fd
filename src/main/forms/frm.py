# Form text -> .frm: python3 frm.py <forms dir> <output dir> writes <output dir>/<name>.frm for each <name>.txt.
# One widget a line: KIND ID PARENT X Y W H [TITLE...]; blank lines and lines starting with '#' are skipped.
# KIND is composite[:colorType] (colorType 0..2, default 0) or a control class named in TYPES below.
# The first line is the root composite, its id the form name; PARENT is an earlier composite's id, '-' for the root.
# X Y W H are in 800x480 design pixels, relative to the parent; TITLE (the rest of the line) is the widget's text.
import os
import struct
import sys

TYPES = {'Label': 0, 'TextField': 1, 'Button': 2, 'ListPanel': 3, 'TabPanel': 4, 'ImageViewer': 5, 'GridPanel': 6,
	'UnitProDetail': 7, 'TaskPanel': 8, 'Spinner': 9, 'ColorLabel': 10, 'EquipUpgradePanel': 11, 'GameItemPanel': 12,
	'DragonBallPanel': 13, 'StartPanel': 14, 'ProgressBar': 15, 'VIPLabel': 16, 'TextPanel': 17, 'CheckBox': 18,
	'FateProDetail': 19, 'ChatPanel': 20, 'SoulDetail': 22, 'DeityBeastDetail': 23}
# controls that are Composites, so they can hold children
HOLDERS = {'GridPanel', 'UnitProDetail', 'TaskPanel', 'EquipUpgradePanel', 'TextPanel', 'FateProDetail', 'ChatPanel',
	'SoulDetail', 'DeityBeastDetail'}


def utf(s):
	b = s.encode('utf-8')
	return struct.pack('>H', len(b)) + b


def record(parent, gid, wid, title, x, y, w, h):
	# Widget.load0: parentId, globalId, id, name, title, style (unused), status, sizeMode (0 = absolute), bounds
	return struct.pack('>ii', parent, gid) + utf(wid) + utf('') + utf(title) + struct.pack('>7i', 0, 0, 0, x, y, w, h)


def convert(path, name):
	entries, gids, kinds = [], {}, {}
	for n, line in enumerate(open(path, encoding='utf-8'), 1):
		f = line.split(None, 7)
		if not f or f[0].startswith('#'):
			continue
		where = '%s:%d' % (path, n)
		kind, wid = f[0].split(':')[0], f[1]
		parent = f[2] if f[2] != '-' or not entries else name
		x, y, w, h = map(int, f[3:7])
		title = f[7].strip() if len(f) > 7 else ''
		if wid in gids:
			sys.exit(where + ': duplicate id ' + wid)
		if not entries:
			if kind != 'composite' or wid != name or f[2] != '-':
				sys.exit(where + ': the first line must be "composite ' + name + ' - ..."')
			root = (x, y, w, h)
		elif kinds.get(parent) not in HOLDERS | {'composite'}:
			sys.exit(where + ': parent ' + parent + ' is not an earlier composite')
		gid = len(entries) + 1
		rec = record(gids.get(parent, -1), gid, wid, title, x, y, w, h)
		if kind == 'composite':
			entries.append(utf('composite') + struct.pack('>i', int(f[0].split(':')[1]) if ':' in f[0] else 0) + rec)
		elif kind in TYPES:
			entries.append(utf('control') + struct.pack('>i', TYPES[kind]) + rec)
		else:
			sys.exit(where + ': unknown kind ' + kind)
		gids[wid], kinds[wid] = gid, kind
	# the UIContainer record closes the payload; its id is the form's identity
	payload = struct.pack('>i', len(entries)) + b''.join(entries) + record(-1, 0, name, '', 0, 0, root[2], root[3])
	return b'FRM\0' + b'\0' + struct.pack('>i', len(payload)) + payload


if __name__ == '__main__':
	src, out = sys.argv[1], sys.argv[2]
	os.makedirs(out, exist_ok=True)
	for fn in sorted(os.listdir(src)):
		if fn.endswith('.txt'):
			with open(os.path.join(out, fn[:-4] + '.frm'), 'wb') as o:
				o.write(convert(os.path.join(src, fn), fn[:-4]))
