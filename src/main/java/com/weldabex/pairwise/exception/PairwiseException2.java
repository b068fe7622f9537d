package com.weldabex.pairwise.exception;

public class PairwiseException2 extends RuntimeException {
}
