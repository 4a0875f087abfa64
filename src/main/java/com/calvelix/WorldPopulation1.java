package com.calvelix;

/** The element type of LandLine.world1, which nothing fills. */
public class WorldPopulation1 {
}
