/*
 * Static fields, so they live as long as the process and every screen reads and writes the same
 * instances.
 */
package com.model;

import java.util.ArrayList;

/**
 * State shared between the screens: the chosen photos as file:// URLs in slideshow order, and the
 * entry that PhotoEditor is editing together with the file it writes.
 */
public class Extend {
    public static ArrayList<String> Final_Selected_Image = new ArrayList<>();
    public static String Temp_URL;
    public static int Temp_Position;
}
