/*
 * Pairs a type string with a minimum score and orders instances by that score.
 */
package com.sollevel.data;

/**
 * A named range ordered by its minimum score
 */

public class Range implements Comparable<Range>
{   
    private String mType;
    private int mMinScore;

    public Range(String type, int minScore)
    {
        mType = type;
        mMinScore = minScore;               
    }
    
    public String getRangeValue()
    {
        return mType;
    }

    public int getMinimumScore()
    {
        return mMinScore;
    }

    @Override
    public int compareTo(Range range)
    {
        int result = 0;

        // equals is not overridden here, so this is an identity test. Two distinct ranges with
        // equal scores also give 0, and the type is ignored. For example, scores 10 and 20 give
        // -1, and 20 and 10 give 1. A null argument throws NullPointerException on the field
        // access.
        if(!this.equals(range))
        {
            if(mMinScore < range.mMinScore)
            {
                result = -1;
            }
            else if(mMinScore > range.mMinScore)
            {
                result = 1;
            }
        }
        return result;
    }
}
