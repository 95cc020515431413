/*
 * Defines a program entry point that returns immediately without doing anything.
 */
package com.cyrovik.androidapp;

public class Snippet {

	/**
	 * Command-line arguments are ignored.
	 */
	public static void main(String[] args) {

	}
}
