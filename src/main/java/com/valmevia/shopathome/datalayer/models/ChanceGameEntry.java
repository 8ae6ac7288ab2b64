/*
 * Models one play of a chance game: a grid of string values and, for a winning play, the value
 * that was won. getIsWinner counts the entry as a winner when TextHelper.isNullOrWhitespace does
 * not flag the won value. isValueWon and getChanceGameWinningValueCount both build on that check
 * to find matching cells. generateRandomEntry builds a sample entry from random data.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.Nullable;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.TextHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class ChanceGameEntry implements ModelBase
{
    private long chanceGameEntryId = 0;
    private String valueWon = "";
    private Collection<String> values = new ArrayList<>();

    //region Functions - Internal Helpers
    public static ChanceGameEntry generateRandomEntry()
    {
        Random random = new Random();

        ChanceGameEntry entry = new ChanceGameEntry();
        entry.setChanceGameEntryId(1);

        // One draw in three (a result of 1 out of 0 to 2) makes a winning entry. Losers get an
        // empty won value, which getIsWinner then reads as not a winner.
        boolean isWinningEntry = random.nextInt(3) == 1;
        entry.setValueWon(isWinningEntry ? "" + random.nextInt(10000) : "");

        List<String> values = new ArrayList<>();
        int wonAmounts = 0;
        for (int i = 0; i < 9; i++)
        {
            // For a winner this puts the won value in exactly three of the nine cells. Coin flips
            // add it while fewer than three are placed, and cells 6, 7 and 8 force it when the
            // count lags: with none placed by cell 6, the last three cells all get it.
            if (isWinningEntry && (
                    (random.nextInt(2) == 0 && wonAmounts < 3)
                            || (i == 6 && wonAmounts == 0)
                            || (i == 7 && wonAmounts < 2)
                            || (i == 8 && wonAmounts < 3)))
            {
                wonAmounts++;
                values.add(entry.getValueWon());
            }
            else
            {
                values.add("" + random.nextInt(10000));
            }
        }

        entry.setValues(values);
        return entry;
    }

    public int getChanceGameColumnCount()
    {
        // Truncated square root of the value count, so 9 values give 3 columns and 10 values also
        // give 3. An empty list gives 1 rather than 0.
        return getValues().size() > 0 ? (int) Math.sqrt(getValues().size()) : 1;
    }
    //endregion

    //region Properties
    public long getChanceGameEntryId()
    {
        return chanceGameEntryId;
    }

    public void setChanceGameEntryId(long chanceGameEntryId)
    {
        this.chanceGameEntryId = chanceGameEntryId;
    }

    public int getChanceGameWinningValueCount()
    {
        int matches = 0;
        if (getIsWinner())
        {
            for (String value : getValues())
            {
                if (isValueWon(value))
                {
                    matches++;
                }
            }
        }

        return matches;
    }

    public boolean getIsWinner()
    {
        return !TextHelper.isNullOrWhitespace(getValueWon());
    }

    public String getValueWon()
    {
        return valueWon;
    }

    public void setValueWon(String valueWon)
    {
        this.valueWon = valueWon;
    }

    public Collection<String> getValues()
    {
        if (this.values == null)
        {
            this.values = new ArrayList<>();
        }
        return this.values;
    }

    public void setValues(Collection<String> values)
    {
        this.values = values;
    }
    //endregion

    //region Functions
    public boolean isValueWon(@Nullable String value)
    {
        // The compare ignores case. A losing entry matches nothing, even a value equal to its
        // empty won value.
        return getIsWinner() && value != null && value.equalsIgnoreCase(getValueWon());
    }
    //endregion
}
