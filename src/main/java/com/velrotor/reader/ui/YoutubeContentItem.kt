/*
 * Holds one YouTube video id; the data class compares items by value.
 */
package com.velrotor.reader.ui

data class YoutubeContentItem(val videoId: String)
