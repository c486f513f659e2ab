package ca.uol.aig.fftpack;

/**
 * Stand-in for jfftpack's real FFT class, which no package registry serves. PresenterApplication
 * declares a field of this type and calls no member, so the class is empty.
 */
public class RealDoubleFFT {
}
