/*
 * A size-bounded store of file-backed entries in one directory, each holding valueCount values.
 * Every change is logged as a line in an append-only journal, so the state can be rebuilt on open.
 * open replays the journal into lruEntries, drops unfinished edits and then appends. Writes go
 * through edit, Editor.newOutputStream and completeEdit; get opens committed files; remove and
 * trimToSize evict. All changes lock the cache instance, and redundantOpCount counts obsolete
 * journal lines so rebuildJournal can compact the log.
 */
package com.vellatec.platform.photopicker.libcore.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 有大小上限的磁盘缓存。每个条目有 valueCount 个值，值 i 存在 "key.i" 文件中，编辑时先写 "key.i.tmp"。
 * 目录中的 journal 文件记录每次操作，打开时据此重建：
 * <pre>
 *     libcore.io.DiskLruCache
 *     1
 *     应用版本
 *     valueCount
 *     (空行)
 *     DIRTY key          开始编辑
 *     CLEAN key 长度...  编辑完成、可读
 *     REMOVE key         编辑失败或已删除
 *     READ key           被读取（用于最近最少使用的排序）
 * </pre>
 * 总大小超过 maxSize 时删除最久未用的条目。
 */
public final class DiskLruCache {

    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TMP = "journal.tmp";
    static final String MAGIC = "libcore.io.DiskLruCache";
    static final String VERSION_1 = "1";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";
    /**
     * 多余的 journal 行超过此数（且不少于条目数）时重写 journal
     */
    private static final int REDUNDANT_OP_LIMIT = 2000;

    private final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * Sum of the committed value lengths; checked against maxSize after every completed edit.
     */
    private long size = 0;
    /**
     * Journal lines beyond one per live entry; set while replaying and raised by each READ, REMOVE
     * and completed edit.
     */
    private int redundantOpCount;
    /**
     * 追加 journal 的 Writer；为 null 表示已关闭
     */
    public Writer journalWriter;
    /**
     * 按访问顺序排列，最久未用的在前
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
    }

    /**
     * 打开 directory 中的缓存，没有或 journal 无法读懂（含版本不同）时清空目录重新建立
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // Zero or negative limits are rejected before anything touches the disk.
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(cache.journalFile, true), "US-ASCII"));
                return cache;
            } catch (IOException | RuntimeException e) {
                deleteContents(directory);
                cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
            }
        }
        directory.mkdirs();
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(journalFile), "US-ASCII"));
        try {
            // The header must match line by line, including the trailing blank line.
            if (!MAGIC.equals(reader.readLine()) || !VERSION_1.equals(reader.readLine())
                    || !Integer.toString(appVersion).equals(reader.readLine())
                    || !Integer.toString(valueCount).equals(reader.readLine())
                    || !"".equals(reader.readLine())) {
                throw new IOException("unexpected journal header");
            }
            int lineCount = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                readJournalLine(line);
                lineCount++;
            }
            // For example, 10 record lines that leave 3 live entries give 7 redundant lines.
            redundantOpCount = lineCount - lruEntries.size();
        } finally {
            reader.close();
        }
    }

    private void readJournalLine(String line) throws IOException {
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("unexpected journal line: " + line);
        }
        String key = parts[1];
        // REMOVE drops the entry. Every other record creates the entry if it is missing, so a READ
        // for an unknown key leaves an unreadable entry, which processJournal then discards.
        if (parts[0].equals(REMOVE) && parts.length == 2) {
            lruEntries.remove(key);
            return;
        }
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }
        // CLEAN with exactly valueCount lengths marks the entry readable and ends any open edit;
        // with valueCount 2, "CLEAN k 10 20" sets the lengths to 10 and 20.
        if (parts[0].equals(CLEAN) && parts.length == 2 + valueCount) {
            entry.readable = true;
            entry.currentEditor = null;
            for (int i = 0; i < valueCount; i++) {
                entry.lengths[i] = Long.parseLong(parts[2 + i]);
            }
        } else if (parts[0].equals(DIRTY) && parts.length == 2) {
            // A DIRTY line with no later CLEAN or REMOVE leaves an editor set, which
            // processJournal treats as an interrupted edit.
            entry.currentEditor = new Editor(entry);
        } else if (!(parts[0].equals(READ) && parts.length == 2)) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * 累计可读条目的大小；上次未完成的编辑（DIRTY 之后没有 CLEAN/REMOVE）连同文件一起丢弃
     */
    private void processJournal() throws IOException {
        // A temp journal left by an interrupted rebuild is discarded.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null && entry.readable) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    deleteIfExists(entry.getCleanFile(t));
                    deleteIfExists(entry.getDirtyFile(t));
                }
                i.remove();
            }
        }
    }

    /**
     * 只按当前条目重写 journal（先写临时文件再替换）
     */
    private synchronized void rebuildJournal() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
        }
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFileTmp), "US-ASCII"));
        try {
            writer.write(MAGIC + "\n" + VERSION_1 + "\n" + appVersion + "\n" + valueCount + "\n\n");
            for (Entry entry : lruEntries.values()) {
                // Open edits are written as DIRTY so that a reopen still deletes their temp files;
                // entries that are neither being edited nor readable are left out.
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else if (entry.readable) {
                    writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
                }
            }
        } finally {
            writer.close();
        }
        // The new journal is swapped in only after it is fully written, so a failure while writing
        // leaves the previous journal in place.
        if (!journalFileTmp.renameTo(journalFile)) {
            throw new IOException("cannot rename " + journalFileTmp);
        }
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), "US-ASCII"));
        redundantOpCount = 0;
    }

    /**
     * 可读条目的快照，没有或不可读时返回 null
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = lruEntries.get(key);
        // Entries still being created are not readable, so their half-written values are never
        // returned.
        if (entry == null || !entry.readable) {
            return null;
        }
        // All value files are opened before anything is logged, so a missing file returns null
        // without writing a READ line.
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            // 文件被外部删除
            for (InputStream in : ins) {
                if (in != null) {
                    in.close();
                }
            }
            return null;
        }
        // The access-ordered map already moved the entry to the most-recent end in lruEntries.get;
        // the READ line keeps that order across a reopen.
        redundantOpCount++;
        journalWriter.append(READ + ' ' + key + '\n');
        if (journalRebuildRequired()) {
            rebuildJournal();
        }
        return new Snapshot(ins);
    }

    /**
     * 开始编辑 key；该 key 正在被编辑时返回 null
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            // One editor per key; a second caller gets null instead of waiting.
            return null;
        }
        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        journalWriter.write(DIRTY + ' ' + key + '\n');
        // Flushed at once so the DIRTY mark is in the journal before any temp file exists, which
        // lets a reopen clean those files up.
        journalWriter.flush();
        return editor;
    }

    /**
     * 结束编辑：success 时临时文件成为条目的值，否则丢弃临时文件（新条目被移除）
     */
    public static void completeEdit(DiskLruCache cache, Editor editor, boolean success) throws IOException {
        synchronized (cache) {
            cache.complete(editor, success);
        }
    }

    private void complete(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Rejects an editor that is no longer current, for example one already committed or
        // aborted.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException("editor is not current for " + entry.key);
        }
        // 新条目必须每个值都写过
        if (success && !entry.readable) {
            // For a new entry, a value that was never opened turns the commit into an abort.
            for (int i = 0; i < valueCount; i++) {
                if (!entry.getDirtyFile(i).exists()) {
                    success = false;
                    break;
                }
            }
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                // For an existing entry, values that were not rewritten keep their old file and
                // length.
                if (dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    if (!dirty.renameTo(clean)) {
                        throw new IOException("cannot rename " + dirty);
                    }
                    long newLength = clean.length();
                    // Size changes by the difference; replacing a 300-byte value with 500 bytes
                    // adds 200.
                    size = size - entry.lengths[i] + newLength;
                    entry.lengths[i] = newLength;
                }
            } else {
                deleteIfExists(dirty);
            }
        }
        redundantOpCount++;
        entry.currentEditor = null;
        // An existing entry stays readable even after a failed edit; a new entry whose edit failed
        // is removed and logged as REMOVE.
        if (entry.readable || success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        journalWriter.flush();
        if (size > maxSize) {
            trimToSize();
        }
        if (journalRebuildRequired()) {
            rebuildJournal();
        }
    }

    private boolean journalRebuildRequired() {
        // Both limits must hold. With 5000 live entries, 2000 redundant lines do not trigger a
        // rebuild.
        return redundantOpCount >= REDUNDANT_OP_LIMIT && redundantOpCount >= lruEntries.size();
    }

    /**
     * 删除条目；不存在或正在编辑时返回 false
     */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = lruEntries.get(key);
        // An entry under edit can't be removed, which also keeps trimToSize from evicting it.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        journalWriter.append(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);
        if (journalRebuildRequired()) {
            rebuildJournal();
        }
        return true;
    }

    public synchronized void checkNotClosed() {
        // A null writer marks the cache closed; get, edit and remove call this first.
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * 删除最久未用（且没在编辑）的条目，直到总大小不超过 maxSize
     */
    public synchronized void trimToSize() throws IOException {
        while (size > maxSize) {
            String eldest = null;
            // The map iterates least recently used first, so the first entry not under edit is the
            // eldest that can be evicted.
            for (Entry entry : lruEntries.values()) {
                if (entry.currentEditor == null) {
                    eldest = entry.key;
                    break;
                }
            }
            // The loop stops when nothing can be evicted, instead of spinning.
            if (eldest == null || !remove(eldest)) {
                return;
            }
        }
    }

    private static void validateKey(String key) {
        // Keys become file names and space-separated journal fields, so spaces or line breaks in a
        // key would break journal parsing.
        if (key.isEmpty() || key.contains(" ") || key.contains("\n") || key.contains("\r")) {
            throw new IllegalArgumentException("keys must not be empty or contain spaces or newlines: \"" + key + "\"");
        }
    }

    private static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("failed to delete " + file);
        }
    }

    /**
     * Subdirectories are emptied before they are deleted; a directory that can't be listed is
     * ignored.
     */
    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            deleteIfExists(file);
        }
    }

    /**
     * 条目的值，inputStreams[i] 读值 i
     */
    public final class Snapshot {
        /**
         * One stream per value index, opened by get; the caller closes them.
         */
        public final InputStream[] inputStreams;

        Snapshot(InputStream[] inputStreams) {
            this.inputStreams = inputStreams;
        }
    }

    /**
     * 一次编辑；写入出错时 hasErrors 为 true
     */
    public final class Editor {
        public final Entry entry;
        /**
         * Set by the stream wrapper instead of throwing, so write, flush and close never pass an
         * IOException to the caller.
         */
        public boolean hasErrors;

        Editor(Entry entry) {
            this.entry = entry;
        }

        /**
         * 值 index 的输出流（写入临时文件，completeEdit 后生效）
         */
        public OutputStream newOutputStream(int index) throws IOException {
            synchronized (DiskLruCache.this) {
                // A stream can be opened only while this editor is still current for its entry.
                if (entry.currentEditor != this) {
                    throw new IllegalStateException("editor is not current");
                }
                // Writes go to "key.index.tmp"; each override swallows IOException and sets
                // hasErrors.
                return new FilterOutputStream(new FileOutputStream(entry.getDirtyFile(index))) {
                    @Override
                    public void write(int b) {
                        try {
                            out.write(b);
                        } catch (IOException e) {
                            hasErrors = true;
                        }
                    }

                    @Override
                    public void write(byte[] b, int off, int len) {
                        try {
                            out.write(b, off, len);
                        } catch (IOException e) {
                            hasErrors = true;
                        }
                    }

                    @Override
                    public void close() {
                        try {
                            out.close();
                        } catch (IOException e) {
                            hasErrors = true;
                        }
                    }

                    @Override
                    public void flush() {
                        try {
                            out.flush();
                        } catch (IOException e) {
                            hasErrors = true;
                        }
                    }
                };
            }
        }

        /**
         * Discards the temp files; a new entry is removed entirely.
         */
        public void abort() throws IOException {
            completeEdit(DiskLruCache.this, this, false);
        }
    }

    /**
     * Per-key state: the lengths of the committed values, readable after a commit, and
     * currentEditor, which is non-null while an edit is open.
     */
    public final class Entry {
        public final String key;
        private final long[] lengths;
        private boolean readable;
        private Editor currentEditor;

        Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        /**
         * Space-prefixed list appended after the key; lengths {10, 20} give " 10 20".
         */
        String getLengths() {
            StringBuilder result = new StringBuilder();
            for (long length : lengths) {
                result.append(' ').append(length);
            }
            return result.toString();
        }

        /**
         * Value i is stored in "key.i", for example "abc.0", and its temp file is "abc.0.tmp".
         */
        File getCleanFile(int i) {
            return new File(directory, key + "." + i);
        }

        File getDirtyFile(int i) {
            return new File(directory, key + "." + i + ".tmp");
        }
    }
}
