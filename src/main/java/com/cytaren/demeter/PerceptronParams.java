/*
 * Holds perceptron training samples as one list, each sample pairing an input list and an output
 * list of Doubles, for the native train and predict calls of PerceptronJniHelper.
 */
package com.cytaren.demeter;

import com.cytaren.proguard.NonObfuscateable;

import java.util.ArrayList;

public class PerceptronParams implements NonObfuscateable {
	
	public ArrayList<TrainingData> trainingDataArrayList;
	
	public PerceptronParams() {
		trainingDataArrayList = new ArrayList<TrainingData>();
    }
	
	public ArrayList<TrainingData> getTrainingDataArrayList(){
		return trainingDataArrayList;
	}
	
	/**
	 * Replaces the held list with the given one rather than appending, and keeps the caller's list
	 * object, so later changes to that list show here.
	 */
	public void add(ArrayList<TrainingData> maTrainingDataArrayList){
		trainingDataArrayList = maTrainingDataArrayList;
	}
	
	public static class TrainingData implements NonObfuscateable 
	{
        public ArrayList<Double> mInputArray = new ArrayList<Double>();
        public ArrayList<Double> mOutputArray = new ArrayList<Double>();

        /**
         * The given lists are stored as they are, replacing the empty defaults; passing null
         * leaves the field null.
         */
        public TrainingData(ArrayList<Double> inputArray, ArrayList<Double> outputArray)
        {
        	mInputArray = inputArray;
        	mOutputArray = outputArray;
        }	
	}

}
