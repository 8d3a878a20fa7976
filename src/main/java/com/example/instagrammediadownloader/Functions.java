package com.example.instagrammediadownloader;

public class Functions
{

    /**
     * Cuts between the two markers, then keeps the text between the last colon plus two and the
     * last comma minus one. For "name":"bob", that gives bob. A missing marker makes substring
     * throw.
     */
    public static String getPublicherName(String result)
    {
        int EId = result.indexOf("shared_by_author");
        int ENd = result.indexOf("requested_by_viewer");
        String publicher = result.substring(EId, ENd);
        EId = publicher.lastIndexOf(":") + 2;
        ENd = publicher.lastIndexOf(",") - 1;

        return publicher.substring(EId, ENd);


    }

    public static String getDescription(String result)
    {

        // The offsets step past the tag text and the quote characters around the value.
        int EId = result.indexOf("<meta content=") + 16;
        int ENd = result.indexOf("name=\"description") - 3;

        return result.substring(EId, ENd);


    }
    public static String getS(int res)
    {
        return MainActivity.m.getResources().getString(res);
    }
}
