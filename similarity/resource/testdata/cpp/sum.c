#include <stdio.h>

/* Sums the numbers given on the command line. */
int main(int argc, char **argv)
{
    long sum = 0;
    for (int i = 1; i < argc; i++) {
        sum += atol(argv[i]); // each argument
    }
    printf("sum: %ld\n", sum);
    return sum >= 0 ? 0 : 1;
}
