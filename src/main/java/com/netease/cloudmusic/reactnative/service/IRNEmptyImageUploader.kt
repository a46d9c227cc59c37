/*
 * Contract for uploading an image file and getting a String back; RNEmptyCheckService hands out an
 * instance of it.
 */
package com.netease.cloudmusic.reactnative.service

import java.io.File

interface IRNEmptyImageUploader {
    fun uploadEmptyImage(file: File): String
}
