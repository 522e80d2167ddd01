package com.bradanor.velocityweather.Core.Models;

/**
 * What a parser reads from a response: one model or an APIList of them.
 */
public interface APIModel {
}
