/*
 * Static helpers: two of them slice fields out of fetched text between marker strings, and getS
 * resolves string resources through MainActivity.m.
 */
package com.example.instagrammediadownloader;

public class Functions
{

    public static String getPublicherName(String result)
    {
        int start = result.indexOf("shared_by_author");
        int end = result.indexOf("requested_by_viewer");
        String publicher = result.substring(start, end);
        // Inside the slice between both markers, keeps the text from two characters after the last
        // colon up to one character before the last comma.
        start = publicher.lastIndexOf(":") + 2;
        end = publicher.lastIndexOf(",") - 1;

        return publicher.substring(start, end);


    }

    public static String getDescription(String result)
    {

        int start = result.indexOf("<meta content=") + 16;
        int end = result.indexOf("name=\"description") - 3;

        return result.substring(start, end);


    }
    public static String getS(int res)
    {
        return MainActivity.m.getResources().getString(res);
    }
}
