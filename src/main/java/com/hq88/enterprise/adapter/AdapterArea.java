/*
 * Declares an adapter class with no fields or methods.
 */
package com.hq88.enterprise.adapter;

public class AdapterArea
{
}
