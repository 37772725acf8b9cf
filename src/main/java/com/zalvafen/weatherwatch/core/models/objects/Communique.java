/*
 * Communique tied to a bulletin, language and country by integer ids.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class Communique {

    public int Id;
    public int BulletinId;
    public int LanguageId;
    public String Title;
    public String Description;
    public String Message;
    public int CountryId;
}
