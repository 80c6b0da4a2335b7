package com.elrivia.view.system;

/**
 * Type of CheckActivity.configHolder, a field nothing reads or writes.
 */
final class CheckConfig
{
}
