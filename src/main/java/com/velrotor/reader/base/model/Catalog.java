/*
 * Describes one stored issue: its publisher key, title, date, the folder its files go to, the
 * spread-view page files and the article files by reference. isDownloaded answers from the file
 * system by checking each named file under directory, and hasAccess is its page case.
 */
package com.velrotor.reader.base.model;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A stored issue: its files (pages of the spread view, articles by reference) live in directory once downloaded.
 */
public class Catalog implements Serializable {

    private final String customer;
    private final String catalogId;
    private final String title;
    private final Date publicationDate;
    private final String directory;
    private final List<String> pageFiles;
    private final Map<String, String> articleFiles;

    public Catalog(String customer, String catalogId, String title, Date publicationDate, String directory,
                   List<String> pageFiles, Map<String, String> articleFiles) {
        this.customer = customer;
        this.catalogId = catalogId;
        this.title = title;
        this.publicationDate = publicationDate;
        this.directory = directory;
        this.pageFiles = pageFiles;
        this.articleFiles = articleFiles;
    }

    public String getCustomer() {
        return customer;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Whether what the reference opens is on the device: null the pages, empty every article, else that article.
     */
    public boolean isDownloaded(String articleRef) {
        // Pages count only if the list is not empty and every file exists, so an issue with no
        // page files is never downloaded.
        if (articleRef == null) {
            return !pageFiles.isEmpty() && allExist(pageFiles);
        }
        // With no article files, allExist sees nothing and returns true.
        if (articleRef.isEmpty()) {
            return allExist(articleFiles.values());
        }
        // An unknown reference gives false, as does a known one whose file is missing.
        String file = articleFiles.get(articleRef);
        return file != null && new File(directory, file).exists();
    }

    public boolean hasAccess() {
        return isDownloaded(null);
    }

    private boolean allExist(Iterable<String> files) {
        for (String file : files) {
            if (!new File(directory, file).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same customer/catalog form as the key DownloadInfo puts in its active set.
     */
    @Override
    public String toString() {
        return customer + "/" + catalogId;
    }
}
