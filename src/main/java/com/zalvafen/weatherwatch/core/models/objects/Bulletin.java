/*
 * Numbered bulletin in one language, with details and short description.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class Bulletin {

    public int Id;
    public int Number;
    public String Date;
    public int LanguageId;
    public String Details;
    public String Language;
    public String ShortDescription;
}
