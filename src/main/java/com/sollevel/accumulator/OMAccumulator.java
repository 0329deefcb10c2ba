package com.sollevel.accumulator;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named node whose children are OMAccumulator subtrees or OMLeafAccumulator values, kept in
 * insertion order. Names may repeat; a lookup by name returns the first child of the requested
 * kind.
 */
public class OMAccumulator extends AbstractAccumulator
{
    // List of Accumulators
    private List<AbstractAccumulator> mListOfAccumulators;

    // Name of this accumulator
    private String mName;

    /**
     * Map of indices (into mListOfAccumulators) of all immediate children of this accumulator,
     * keyed by child name
     */

    private Map<String, List<Integer>> mIndexMap;

    /**
     * Constructor of this class
     */
    public OMAccumulator(String name)
    {
        mIndexMap = new HashMap();
        mName = name;
        mListOfAccumulators = new ArrayList<AbstractAccumulator>();
    }

    @Override
    public String getName()
    {
        return mName;
    }

    /**
     * Returns the live list, not a copy. Changes made through it bypass the lock and mIndexMap,
     * whose stored positions assume children are only ever appended.
     */
    public List<AbstractAccumulator> getList()
    {
        return mListOfAccumulators;
    }

    /**
     * Public interface method to add an Accumulator to the list of Accumulator
     */
    public void addAccumulator(OMAccumulator abAccumulator)
    {
        addAbstractAccumulator(abAccumulator);
    }

    /**
     * Public interface method to add a Leaf Accumulator to the list of Accumulator
     */
    public void addLeafAccumulator(OMLeafAccumulator omAccumulator)
    {
        addAbstractAccumulator(omAccumulator);
    }

    private void addAbstractAccumulator(AbstractAccumulator absAccumulator)
    {
        synchronized (mListOfAccumulators) {
            if (mIndexMap.containsKey(absAccumulator.getName())) {
                // There is a child with the same name... simply add to the list... a get for
                // this name still returns the first matching child,
                // but, make sure we remember the indices
                if (mListOfAccumulators.size() == 0) {
                    mIndexMap.get(absAccumulator.getName()).add(0);
                } else {
                    mIndexMap.get(absAccumulator.getName()).add(mListOfAccumulators.size());
                }
                mListOfAccumulators.add(absAccumulator);
            } else {
                // This is the first time we are seeing a child with this name...
                // add it to the list
                // and store the index in our map so we can track it down easily...
                List<Integer> indexSet = new ArrayList<Integer>();
                indexSet.add(mListOfAccumulators.size());
                mIndexMap.put(absAccumulator.getName(), indexSet);
                mListOfAccumulators.add(absAccumulator);
            }
        }
    }

    /**
     * @param KeyName The name of the immediate child whose existence is to be determined.
     * @return true if this Accumulator contains an immediate child that is a subAccumulator.
     */
    public boolean hasChildAccumulator(String KeyName)
    {
        synchronized (mListOfAccumulators) {
            List<Integer> indexSet = mIndexMap.get(KeyName);
            if (indexSet != null) {
                for (int index : indexSet) {
                    // A leaf with this name does not count; only a subtree does.
                    if (mListOfAccumulators.get(index) instanceof OMAccumulator) {
                        return true;
                    }
                }

                return false;
            }
        }
        return false;
    }

    /**
     * Helper method where the user can pass the Key string and get back the appropriate
     * accumulator
     */
    public OMAccumulator getAccumulator(String keyName)
    {
        synchronized (mListOfAccumulators) {
            List<Integer> indexSet = mIndexMap.get(keyName);
            if (indexSet != null) {
                for (int index : indexSet) {
                    if (mListOfAccumulators.get(index) instanceof OMAccumulator) {
                        return (OMAccumulator) mListOfAccumulators.get(index);
                    }
                }
                return null;
            }
            return null;
        }
    }

    /**
     * Helper method where the user can pass the Key string and get back all the child
     * accumulators that have the same name
     *
     * @return a <code>List</code> of <code>OMAccumulator</code>
     */
    public List<OMAccumulator> getAllAccumulators(String keyName)
    {
        synchronized (mListOfAccumulators) {
            List<Integer> indexSet = mIndexMap.get(keyName);
            // Stays null, not an empty list, when no child has this name. Every child under the
            // name is cast to OMAccumulator, so a leaf sharing the name raises ClassCastException.
            List<OMAccumulator> childAccumulators = null;

            if (indexSet != null) {
                childAccumulators = new ArrayList<OMAccumulator>();
                for (int index : indexSet) {
                    childAccumulators.add((OMAccumulator) mListOfAccumulators.get(index));
                }
            }
            return childAccumulators;
        }
    }

    /**
     * Helper method where the user can pass the Key string and get back the leaf node
     * value
     */
    public String getValue(String keyName)
    {
        synchronized (mListOfAccumulators) {
            List<Integer> indexSet = mIndexMap.get(keyName);
            if (indexSet != null) {
                for (int index : indexSet) {
                    if (mListOfAccumulators.get(index) instanceof OMLeafAccumulator) {
                        return ((OMLeafAccumulator) mListOfAccumulators.get(index)).getValue();
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Updates the value of the first leaf Accumulator with the given name. The accumulator
     * should be present in the immediate children list.
     */
    public void updateValue(String keyName, String newValue)
    {
        synchronized (mListOfAccumulators) {
            List<Integer> indexSet = mIndexMap.get(keyName);
            if (indexSet != null) {
                for (int index : indexSet) {
                    if (mListOfAccumulators.get(index) instanceof OMLeafAccumulator) {
                        // The leaf is replaced at the same position, so stored indices stay valid.
                        // A name with no leaf child is left unchanged; nothing is added.
                        mListOfAccumulators.set(index, new OMLeafAccumulator(keyName, newValue));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Helper method where the user can pass the Key string and get back all the child
     * leaf nodes that have the same name
     *
     * @return a <code>List</code> of <code>String</code>
     */
    public List<String> getAllValues(String keyName)
    {
        synchronized (mListOfAccumulators) {
            List<Integer> indexSet = mIndexMap.get(keyName);
            // Same rules as getAllAccumulators: null when the name is absent, and a subtree
            // sharing the name raises ClassCastException.
            List<String> childLeafAccumulators = null;

            if (indexSet != null) {
                childLeafAccumulators = new ArrayList<String>();
                for (int index : indexSet) {
                    childLeafAccumulators.add(((OMLeafAccumulator) mListOfAccumulators.get(index)).getValue());
                }
            }
            return childLeafAccumulators;
        }
    }

    @Override
    public String toString()
    {
        JSONObject jo = new JSONObject();
        synchronized (mListOfAccumulators) {
            try {
                // The output shape is {name: {children}}. JSONObject.put overwrites, so of several
                // children with one name only the last appears, while getValue returns the first.
                jo.put(mName, getJsonObject());
            } catch (JSONException e) {
                Log.e("OMAccumulator", e.getMessage());
            }
        }
        return jo.toString();
    }


    private JSONObject getJsonObject()
    {
        JSONObject jo = new JSONObject();

        try {
            for (AbstractAccumulator accumulator : mListOfAccumulators) {
                if (accumulator instanceof OMLeafAccumulator) {
                    // In org.json, putting a null value removes the key, so a leaf with a null
                    // value is absent from the output.
                    jo.put(accumulator.getName(), ((OMLeafAccumulator) accumulator).getValue());
                } else if (accumulator instanceof OMAccumulator) {
                    jo.put(accumulator.getName(), ((OMAccumulator) accumulator).getJsonObject());
                }
            }
        } catch (JSONException e) {
            Log.e("OMAccumulator", e.getMessage());
        }
        return jo;
    }

    @Override
    public OMAccumulator clone()
    {
        synchronized (mListOfAccumulators) {
            OMAccumulator abAcc = new OMAccumulator(mName);
            for (AbstractAccumulator accumulator : mListOfAccumulators) {
                abAcc.mListOfAccumulators.add(accumulator.clone());
            }

            Set<Map.Entry<String, List<Integer>>> iSetofEntries = mIndexMap.entrySet();
            for (Map.Entry<String, List<Integer>> rowMapofIndices : iSetofEntries) {
                // Each clone gets fresh index lists, so adding children to the clone cannot change
                // the original's lookups. Child order is copied as is, so the indices point at the
                // matching clones.
                List<Integer> cloneList = new ArrayList<Integer>();
                for (int g : rowMapofIndices.getValue()) {
                    cloneList.add(g);
                }
                abAcc.mIndexMap.put(rowMapofIndices.getKey(), cloneList);
            }

            return abAcc;
        }
    }
}
