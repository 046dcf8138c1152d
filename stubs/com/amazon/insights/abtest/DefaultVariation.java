// Stand-in for Amazon Insights A/B testing (com.amazon.insights); no variation is ever served.
package com.amazon.insights.abtest;

public class DefaultVariation {
}
