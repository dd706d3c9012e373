package com.telveto.network;

/**
 * Service without endpoints; ApiClient still creates it.
 */
public interface EmptyApiService {
}
