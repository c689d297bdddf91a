import re,sys,glob
for f in glob.glob(sys.argv[1]+'/*/res/values*/*.xml'):
    s=open(f,encoding='utf-8').read(); o=s
    s=re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', s)
    s=re.sub(r'<macro [^>]*>.*?</macro>', '', s, flags=re.S)
    s=re.sub(r'<macro [^>]*/>', '', s)
    s=re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
    # android:lStar (API 31) is unknown to the Android 10 framework that aapt reads: android.sh gives
    # its styleable index the one of the library's own lStar
    s=re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)
    # dedupe attrs inside declare-styleable
    def dd(m):
        seen=set(); out=[]
        for line in m.group(0).split('\n'):
            k=re.search(r'<attr name="([^"]+)"',line)
            if k and '/>' in line:
                if k.group(1) in seen: continue
                seen.add(k.group(1))
            out.append(line)
        return '\n'.join(out)
    s=re.sub(r'<declare-styleable.*?</declare-styleable>', dd, s, flags=re.S)
    if s!=o: open(f,'w',encoding='utf-8').write(s)
for f in glob.glob(sys.argv[1]+'/*/res/layout*/*.xml'):
    s=open(f,encoding='utf-8').read()
    if '"@id/' in s: open(f,'w',encoding='utf-8').write(s.replace('"@id/','"@+id/'))
