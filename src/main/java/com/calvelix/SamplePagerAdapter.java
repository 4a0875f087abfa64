package com.calvelix;

/** The type of the unused mAdapter fields of the home screens. */
public class SamplePagerAdapter {
}
