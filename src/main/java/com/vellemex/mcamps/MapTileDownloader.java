package com.vellemex.mcamps;

public class MapTileDownloader extends org.osmdroid.c.b.u {

    protected org.osmdroid.c.c.f downloadSource;
    protected org.osmdroid.c.c.f tileSource;
    protected final org.osmdroid.c.b.f tileCache;
    protected final org.osmdroid.c.b.g tileFilter;

    public MapTileDownloader(org.osmdroid.c.c.e tileSource, org.osmdroid.c.c.e downloadSource, org.osmdroid.c.b.f tileCache, org.osmdroid.c.b.g tileFilter) {
        super(4, 40);
        // Only an f source is stored as the download source; any other type leaves it null.
        this.a(downloadSource);
        this.tileSource = (org.osmdroid.c.c.f)tileSource;
        this.tileCache = tileCache;
        this.tileFilter = tileFilter;
    }

    @Override
    public int a() {
        // Returns 0 when there is no download source.
        return this.downloadSource != null?this.downloadSource.b():0;
    }

    @Override
    public void a(org.osmdroid.c.c.e source) {
        if(source instanceof org.osmdroid.c.c.f) {
            this.downloadSource = (org.osmdroid.c.c.f)source;
        } else {
            this.downloadSource = null;
        }

    }

    @Override
    public int b() {
        // Returns 22 when there is no download source.
        return this.downloadSource != null?this.downloadSource.c():22;
    }

    @Override
    public boolean c() {
        // Always reports true, whatever the source.
        return true;
    }

    @Override
    protected String d() {
        return "downloader";
    }

    @Override
    protected Runnable e() {
        return new TileDownloadTask(this);
    }
}
