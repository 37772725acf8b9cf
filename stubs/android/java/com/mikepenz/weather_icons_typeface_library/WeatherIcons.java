// Stand-in for the Weather Icons typeface of Android-Iconics (com.mikepenz.weather_icons_typeface_library):
// an iconics-core 3.2.5 ITypeface whose icons are ordinary characters of the default typeface.
package com.mikepenz.weather_icons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class WeatherIcons implements ITypeface {

    private static final WeatherIcons INSTANCE = new WeatherIcons();

    /**
     * Only three icons exist here, each drawn as a plain letter or sign rather than a glyph of the
     * Weather Icons font.
     */
    public enum Icon implements IIcon {
        wic_celsius('C'),
        wic_thermometer('T'),
        wic_humidity('%');

        private final char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            return "{" + name() + "}";
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public ITypeface getTypeface() {
            return INSTANCE;
        }
    }

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key.replace('-', '_'));
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        HashMap<String, Character> characters = new HashMap<>();
        for (Icon icon : Icon.values()) {
            characters.put(icon.name(), icon.character);
        }
        return characters;
    }

    @Override
    public String getMappingPrefix() {
        return "wic";
    }

    @Override
    public String getFontName() {
        return "Weather Icons";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        return new ArrayList<>(getCharacters().keySet());
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "Weather icons drawn with characters of the default typeface";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        // Gives the default system typeface, whereas the library loads the Weather Icons font
        // itself.
        return Typeface.DEFAULT;
    }
}
