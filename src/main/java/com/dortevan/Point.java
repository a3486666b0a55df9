/*
 * Holds an x, y pair of floats with a readable toString.
 */
package com.dortevan;

public class Point {
	float coordX;
	float coordY;
	public Point(float x,float y){
		coordX=x;
		coordY=y;
	}
	
	@Override
	public String toString(){
		return "x: "+coordX+",y: "+coordY;
	}
}
