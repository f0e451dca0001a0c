/*
 * Keeps up to 100 MRZ strings in a fixed ring. The constructor empties every slot to "" and sets
 * the index to 0.
 */
package com.callenex.icarsdk.newCapture.mrz;

/**
 *** This class stores MRZ strings in a circular array.
 **/

public class CaptureMRZ{

    private static final int    MAX_MRZ_ARRAY = 100;
    public String[]				m_ArrayMrz = new String[MAX_MRZ_ARRAY];
    public int                  m_Index_ArrayMrz;


    public void IncrementIndex(){
        // From 99 the index wraps back to 0, so the oldest slot is written next.
        m_Index_ArrayMrz = (m_Index_ArrayMrz+1) % MAX_MRZ_ARRAY;
    }

    public void InitializeData(){
        for (int i=0; i<MAX_MRZ_ARRAY; i++)
            m_ArrayMrz[i] = "";
        m_Index_ArrayMrz = 0;
    }

    public CaptureMRZ(){
        InitializeData();
    }


}
