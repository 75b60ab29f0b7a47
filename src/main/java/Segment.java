 class Segment
{
    String label;
    int index;

    short minX;
    short maxX;
    byte kind;
    short spanY;
}
