/*
 * Plain holder for one album; the constructor leaves imgNum at 0 until the caller assigns it.
 */
package com.telrodor.sensenow.view.imageSelect.model;

/**
 * 相册目录：名称、封面图片路径和文件数量
 */
public class Album {
    public String name;
    public String cover;
    public int imgNum;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}
