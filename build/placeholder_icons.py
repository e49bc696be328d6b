# Writes the placeholder art: one solid disc per icon, each in its own colour, as a small PNG.
import struct, sys, zlib

def png(path, size, rgb):
    rows = []
    r = size / 2.0
    for y in range(size):
        row = b'\x00'
        for x in range(size):
            inside = (x + 0.5 - r) ** 2 + (y + 0.5 - r) ** 2 <= r * r
            row += bytes(rgb) + (b'\xff' if inside else b'\x00')
        rows.append(row)
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(b''.join(rows))) + chunk(b'IEND', b''))

# usage: placeholder_icons.py <drawable dir> name=RRGGBB ...
for arg in sys.argv[2:]:
    name, colour = arg.split('=')
    png('%s/%s.png' % (sys.argv[1], name), 48, [int(colour[i:i + 2], 16) for i in (0, 2, 4)])
