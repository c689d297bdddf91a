# aapt 1 knows no res/navigation type: navigation graphs are kept in res/xml (NavInflater reads a
# graph with Resources.getXml, whatever its type), and this adds to each generated R a class
# `navigation` naming the same ids, so that R.navigation.<graph> resolves.
import glob, re, sys
gen, xmldir = sys.argv[1], sys.argv[2]
graphs = [f.rsplit('/', 1)[1][:-4] for f in glob.glob(xmldir + '/*.xml') if '<navigation' in open(f, encoding='utf-8').read()]
if graphs:
    for r in glob.glob(gen + '/**/R.java', recursive=True):
        s = open(r, encoding='utf-8').read()
        m = re.search(r'public static final class xml \{(.*?)\n    \}', s, re.S)
        if not m or 'class navigation' in s:
            continue
        ids = [l for l in m.group(1).split('\n') if re.search(r' (%s)=' % '|'.join(graphs), l)]
        if ids:
            s = s[:m.start()] + 'public static final class navigation {' + '\n'.join([''] + ids) + '\n    }\n    ' + s[m.start():]
            open(r, 'w', encoding='utf-8').write(s)
